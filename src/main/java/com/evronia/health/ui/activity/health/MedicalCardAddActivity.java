/*
 * Screen for adding a medical record: the user attaches one or more images, picks a record type
 * from a picker filled by a server request, writes a description and submits all three in one
 * POST. initDataAsync loads the type list into the picker. Picking a type stores its name as the
 * button text and its id as the button tag. Images come back through onActivityResult and are
 * handed to BitmapAsyncTask with this activity as callback. Each file name passed to onSuccess is
 * appended to mImgList and shown as a removable thumbnail. checkedAndSubmit joins mImgList, reads
 * the type tag and the description, and on status "1" returns RESULT_OK to the caller and
 * finishes.
 */
package com.evronia.health.ui.activity.health;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.android.media.ImageUtils;
import com.dalvoza.android.media.MediaFileUtils;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.net.volley.CusJsonObjRequest;
import com.dalvoza.android.net.volley.VolleyErrorUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.dalvoza.app.image.ImageMenu;
import com.google.gson.reflect.TypeToken;
import com.evronia.health.R;
import com.evronia.health.bean.CommonBean;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.network.media.BitmapAsyncTask;
import com.evronia.health.network.media.FileUploadUtil;
import com.evronia.health.ui.BaseActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class MedicalCardAddActivity extends BaseActivity implements View.OnClickListener, FileUploadUtil.UploadCallback {
    public static final String TAG = MedicalCardAddActivity.class.getSimpleName();
    private ImageButton addImgIbtn;
    private LinearLayout mImgLayoutLl;
    private Button typeBtn;
    private EditText explainEt;
    private OptionsPickerView pvOptions;
    /**
     * Record types from the getRecordList response. It stays null until that request succeeds with
     * a non-empty list, and it is indexed by the picker's first-column position.
     */
    private ArrayList<CommonBean> typeList;

    private ImageMenu mImageMenu;

    /**
     * File names passed to onSuccess, in the order they arrived; the comma-joined url parameter
     * follows this order. Removing a thumbnail drops the first equal name, so duplicates stay
     * balanced in count with the rows on screen.
     */
    private LinkedList<String> mImgList = new LinkedList<String>();
    /**
     * Read from the launching intent's "dUserId" extra, which MedicalCardListActivity supplies,
     * and sent unchanged as duserid on submit.
     */
    private String dUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_card_add_act);
    }

    @Override
    protected void findViews() {
        super.findViews();
        addImgIbtn = (ImageButton) findViewById(R.id.iv_add_img);
        mImgLayoutLl = (LinearLayout) findViewById(R.id.ll_img_layout);
        typeBtn = (Button) findViewById(R.id.btn_type);
        explainEt = (EditText) findViewById(R.id.et_explain);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle("增加病历");
        setNavigation();
        dUserId = getIntent().getStringExtra("dUserId");
        mImageMenu = ImageMenu.newInstance(this);
        pvOptions = new OptionsPickerView(MedicalCardAddActivity.this);
        pvOptions.setTitle("选择病历类型");
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        addImgIbtn.setOnClickListener(this);
        typeBtn.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Guards against a selection made before the type list has loaded. options1 is the
                // row index into typeList and only the first column is used. The id goes into the
                // tag so submit can send it while the button shows the name.
                if (typeList != null && !typeList.isEmpty()) {
                    CommonBean commonBean = typeList.get(options1);
                    typeBtn.setText(commonBean.name);
                    typeBtn.setTag(commonBean.id);
                }
            }
        });
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
        // Fetches record types with only the common request parameters; the response fills the
        // picker and nothing else on the screen.
        String url = RequestUtil.getAbsoluteUrl("getRecordList");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "病历类型：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            // The anonymous TypeToken subclass keeps the generic argument, so Gson
                            // builds CommonBean items instead of untyped maps.
                            Type type = new TypeToken<ResponseBean<CommonBean>>() {
                            }.getType();
                            ResponseBean<CommonBean> responseBean = GsonUtils.jsonToObject(response, type);
                            // Status "1" means success and "0" a server-reported failure with
                            // optional describe text. Any other value falls through to the generic
                            // error toast.
                            if (TextUtils.equals(responseBean.status, "1")) {
                                if (responseBean.objlist != null && !responseBean.objlist.isEmpty()) {
                                    // The cast relies on Gson creating an ArrayList for a List
                                    // field, which is its default. An empty or null list leaves
                                    // typeList and the picker unchanged.
                                    typeList = (ArrayList<CommonBean>) responseBean.objlist;
                                    pvOptions.setPicker(typeList);//一级类表
                                    pvOptions.setCyclic(false);
                                    // Preselects the first entry, so opening the picker starts at
                                    // index 0.
                                    pvOptions.setSelectOptions(0);
                                }
                            } else if (TextUtils.equals(responseBean.status, "0")) {
                                ToastUtils.shortToast(MedicalCardAddActivity.this,
                                        StringUtils.isEmpty(responseBean.describe) ? "加载数据失败！" : responseBean.describe);
                            } else {
                                ToastUtils.shortToast(MedicalCardAddActivity.this, "加密错误！");
                            }
                        } else {
                            ToastUtils.shortToast(MedicalCardAddActivity.this, getString(R.string.response_exception));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.shortToast(MedicalCardAddActivity.this, VolleyErrorUtils.getMessage(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return RequestParamsUtil.getRequestParams(MedicalCardAddActivity.this);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                checkedAndSubmit();
                break;
            case R.id.iv_add_img:
                mImageMenu.show(getSupportFragmentManager(), TAG);
                break;
            case R.id.btn_type:
                pvOptions.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are dropped before the request code is examined, and
        // dismissDialog is not called in that case.
        if (resultCode != RESULT_OK) {
            LogUtils.e(TAG, "resultCode != Activity.RESULT_OK");
            return;
        }
        switch (requestCode) {
            case ImageMenu.REQUEST_TAKE_PHOTO: // 拍照
                // The camera writes to the file ImageMenu chose before launching it, so the path
                // comes from mTakePhotoFile rather than from the result intent.
                File currentImgFile = mImageMenu.mTakePhotoFile;
                LogUtils.d(TAG, "拍照图片mTakePhotoFile=" + mImageMenu.mTakePhotoFile);
                if (currentImgFile.exists()) {
                    // 利用AsyncTask压缩图片
                    BitmapAsyncTask asyncTask = new BitmapAsyncTask(MedicalCardAddActivity.this, null, this, true);
                    // The activity is the callback, so a successful task ends in onSuccess with a
                    // file name. The camera and gallery branches differ only in the final
                    // constructor flag.
                    asyncTask.execute(currentImgFile.getAbsolutePath());
                }
                mImageMenu.dismissDialog();
                break;
            case ImageMenu.REQUEST_PICK_PHOTO: // 从相册获取
                if (data != null) {
                    Uri currentImgUri = data.getData();
                    LogUtils.d(TAG, "currentImgUri=" + currentImgUri);
                    // The content Uri is resolved to a file path; an empty path skips the image
                    // without any message.
                    String currentImgPath = ImageUtils.getImagePath(MedicalCardAddActivity.this, currentImgUri);
                    if (!StringUtils.isEmpty(currentImgPath)) {
                        LogUtils.d(TAG, "currentImgPath=" + currentImgPath);
                        BitmapAsyncTask asyncTask = new BitmapAsyncTask(MedicalCardAddActivity.this, null, this, false);
                        asyncTask.execute(currentImgPath);
                    }
                }
                mImageMenu.dismissDialog();
                break;
        }
    }

    @Override
    public void onSuccess(final String fileName) {
        // mImgList is set at declaration, so this check always passes. Each call adds one name and
        // one thumbnail row, keeping the list and the layout in step.
        if (mImgList != null) {
            mImgList.add(fileName);
            // Inflated with attachToRoot false so it can be added explicitly at the end, after any
            // earlier thumbnails.
            final View view = LayoutInflater.from(MedicalCardAddActivity.this).inflate(
                    R.layout.consult_case_history_img, mImgLayoutLl, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            ImageButton deleteIbtn = (ImageButton) view.findViewById(R.id.ibtn_delete);
            // 显示已上传的病历图片
            String imgUrl = MediaFileUtils.getImgUrlFromNetwork("http://pic.example/", fileName);
            ImageLoaderUtils.getInstance().displayBigImage(imgUrl, imageView,
                    R.drawable.def_img, R.drawable.def_img,
                    R.drawable.def_img);
            // The listener captures this row's fileName and view, so delete removes exactly this
            // thumbnail and the first list entry with the same name.
            deleteIbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImgList.remove(fileName);
                    mImgLayoutLl.removeView(view);
                }
            });
            mImgLayoutLl.addView(view);
        }
    }

    @Override
    public void onFailed() {

    }

    private void checkedAndSubmit() {
        // Validation checks images, then type, then description, and stops at the first missing
        // one with a single toast.
        StringBuilder imgBuilder = new StringBuilder();
        if (mImgList.isEmpty()) {
            ToastUtils.shortToast(this, "请上传病历图片！");
            return;
        } else {
            // Joins the names with commas and no trailing separator; for example [a.jpg, b.jpg]
            // becomes a.jpg,b.jpg.
            for (int i = 0; i < mImgList.size(); i++) {
                imgBuilder.append(mImgList.get(i));
                if (i != (mImgList.size() - 1)) {
                    imgBuilder.append(",");
                }
            }
        }
        // The button text is the sign that a type was chosen; the tag read below is the id the
        // picker listener stored along with it.
        if (StringUtils.isEmpty(typeBtn.getText().toString())) {
            ToastUtils.shortToast(this, "请选择病历类型！");
            return;
        }
        String explain = explainEt.getText().toString();
        if (StringUtils.isEmpty(explain)) {
            ToastUtils.shortToast(this, "请输入病历说明！");
            return;
        }
        // Both the success and the error listeners dismiss this dialog, so it closes whichever way
        // the request ends.
        showProgressDialog("正在提交数据...");
        String url = RequestUtil.getAbsoluteUrl("addMedCard");
        Map<String, String> params = new HashMap<String, String>();
        params.put("duserid", dUserId);
        params.put("url", imgBuilder.toString());
        params.put("recordid", typeBtn.getTag().toString());
        params.put("descr", explain);
        // Unlike initDataAsync, this request merges the form fields into the common parameters
        // through getRequestParams and parses a JSONObject reply.
        CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(Request.Method.POST, url,
                RequestParamsUtil.getRequestParams(MedicalCardAddActivity.this, params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG, "添加病历：" + response);
                        dismissProgressDialog();
                        if (response != null) {
                            String status = response.optString("status");
                            if (TextUtils.equals("1", status)) {
                                ToastUtils.shortToast(MedicalCardAddActivity.this, "添加病例成功！");
                                Intent intent = new Intent(MedicalCardAddActivity.this, MedicalCardListActivity.class);
                                // RESULT_OK for request code 0 makes MedicalCardListActivity
                                // reload from page one; the intent carries no extras.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (TextUtils.equals("0", status)) {
                                String describe = response.optString("describe");
                                ToastUtils.shortToast(MedicalCardAddActivity.this,
                                        StringUtils.isEmpty(describe) ? "添加病例失败！" : describe);
                            } else {
                                ToastUtils.shortToast(MedicalCardAddActivity.this, "加密错误！");
                            }
                        } else {
                            ToastUtils.shortToast(MedicalCardAddActivity.this, getString(R.string.response_exception));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                        showVolleyError(error);
                    }
                });
        RequestUtil.addToRequestQueue(jsonObjRequest);
    }
}
