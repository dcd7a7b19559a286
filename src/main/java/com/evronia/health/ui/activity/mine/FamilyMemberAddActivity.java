/*
 * Collects a new family member's avatar, name, sex and age, then posts them to the "addDeviceUser"
 * endpoint. Tapping the avatar opens an ImageMenu dialog. A camera or gallery result is handed to
 * cropPictures, and the crop result is previewed and uploaded through FileUploadUtil. The returned
 * URL is kept as the avatar button's tag. The age picker stores the bare number as the age
 * button's tag. The sex is kept in a field by the radio group listener. submitInfo checks the two
 * tags and the name text, and on a "1" status returns RESULT_OK and finishes. The two photo File
 * paths survive recreation through the saved-instance bundle.
 */
package com.evronia.health.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.dalvoza.android.media.FileUtils;
import com.dalvoza.android.media.ImageUtils;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.dalvoza.app.image.ImageMenu;
import com.google.gson.reflect.TypeToken;
import com.evronia.health.R;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.network.media.FileUploadUtil;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：添加家庭成员信息
 */
public class FamilyMemberAddActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Serves both as the log tag and as the fragment tag that the menu is shown under, which is
     * how onCreate finds a restored menu again.
     */
    private static final String TAG = FamilyMemberAddActivity.class.getSimpleName();
    private ImageButton headImg;
    private EditText userNameEdit;//用户名称
    private RadioGroup radioGroup;//性别
    private Button ageBtn;//年龄
    private Button submitBtn;//提交

    /**
     * Changed only by onCheckedChanged. If no check change ever arrives, "0" is what gets posted.
     */
    private String sex = "0";//默认为男 0 ：男；1 ：女
    /**
     * Replaced by a new instance on every avatar tap. onActivityResult dereferences it without a
     * null check, so a photo result needs it set here first, either by a tap or by the restore in
     * onCreate.
     */
    private ImageMenu mImageMenu;//头像弹出菜单
    /**
     * Raw list of age strings, where index i holds the age i + 1. The picker callback maps its
     * selected index back through this list.
     */
    private ArrayList mAgeList;//年龄集合
    private OptionsPickerView mPickerView;
    /**
     * Set to true when the picker is shown and to false by its dismiss listener. onKeyDown reads
     * it to decide whether Back only closes the picker.
     */
    private boolean isShowComPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_add_act);
        // Recreated while the camera, gallery or crop screen was in front: the menu that the
        // system restored, or a new one, takes back the files that the result is written to.
        if (savedInstanceState != null && savedInstanceState.containsKey("takePhotoFile")) {
            // The lookup uses TAG, the same tag passed to show in onClick.
            mImageMenu = (ImageMenu) getSupportFragmentManager().findFragmentByTag(TAG);
            if (mImageMenu == null) {
                mImageMenu = ImageMenu.newInstance(this);
            }
            mImageMenu.mTakePhotoFile = (File) savedInstanceState.getSerializable("takePhotoFile");
            mImageMenu.mCropPhotoFile = (File) savedInstanceState.getSerializable("cropPhotoFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When no menu was ever created nothing is saved, so onCreate's containsKey check fails
        // and it skips the restore.
        if (mImageMenu != null) {
            outState.putSerializable("takePhotoFile", mImageMenu.mTakePhotoFile);
            outState.putSerializable("cropPhotoFile", mImageMenu.mCropPhotoFile);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        headImg = (ImageButton) findViewById(R.id.headImg);
        userNameEdit = (EditText) findViewById(R.id.edit_username);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        ageBtn = (Button) findViewById(R.id.btn_age);
        submitBtn = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //自动获取焦点
        userNameEdit.setFocusable(true);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();

        setToolbarTitle(R.string.family_add_title);
        setNavigation();

        //年龄数据 1~130
        mAgeList = new ArrayList<>();
        // Fills 130 entries, from "1" at index 0 to "130" at index 129.
        for (int i = 1; i <= 130; i++) {
            mAgeList.add("" + i);
        }

        mPickerView = new OptionsPickerView(this);
        mPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                isShowComPicker = false;
            }
        });
        mPickerView.setPicker(mAgeList);
        mPickerView.setTitle("选择年龄");
        mPickerView.setLabels("岁");
        mPickerView.setCyclic(false);
        // 设置选项选中项
        mPickerView.setSelectOptions(25);
        //设置监听器
        mPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only the first column is used. For example, options1 = 29 gives "30": the button
                // shows "30岁" and its tag becomes "30", which is what submitInfo checks and sends.
                String tx = String.format("%1$s岁", mAgeList.get(options1));
                ageBtn.setText(tx);
                ageBtn.setTag(mAgeList.get(options1));
            }
        });
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        headImg.setOnClickListener(this);
        ageBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submitInfo();
                break;
            case R.id.headImg:
                // A fresh menu on each tap, shown under TAG so a recreated activity can find it
                // again.
                mImageMenu = ImageMenu.newInstance(FamilyMemberAddActivity.this);
                mImageMenu.show(getSupportFragmentManager(), TAG);
                break;
            case R.id.btn_age:
                if (mPickerView != null) {
                    mPickerView.show();
                    isShowComPicker = true;
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioMale) {
            //选择的是男
            sex = "0";
        } else if (checkedId == R.id.radioFemale) {
            //选择的是女
            sex = "1";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result returns here without dismissing the menu dialog or changing
        // the avatar.
        if (resultCode != Activity.RESULT_OK) {
            LogUtils.e(TAG, "resultCode != Activity.RESULT_OK");
            return;
        }
        switch (requestCode) {
            //拍照
            case ImageMenu.REQUEST_TAKE_PHOTO:
                // The menu is expected to have set this file before it launched the camera. The
                // crop only starts if the camera really wrote it.
                File currentPhotoPath = mImageMenu.mTakePhotoFile;
                if (currentPhotoPath.exists()) {
                    // Same crop arguments as the gallery branch, so both sources end in the same
                    // crop request and the same crop result handling.
                    mImageMenu.cropPictures(Uri.fromFile(currentPhotoPath),
                            1, 1, 240, 240);
                }
                // The dialog is dismissed whether or not the photo file existed.
                mImageMenu.dismissDialog();
                break;
            //相册
            case ImageMenu.REQUEST_PICK_PHOTO:
                if (data != null) {
                    Uri currentImgUri = data.getData();
                    // The content Uri is turned into a file path. An empty path skips the crop,
                    // but the dialog is still dismissed below.
                    String currentImgPath = ImageUtils.getImagePath(FamilyMemberAddActivity.this, currentImgUri);
                    if (!StringUtils.isEmpty(currentImgPath)) {
                        mImageMenu.cropPictures(Uri.fromFile(new File(currentImgPath)),
                                1, 1, 240, 240);
                    }
                }

                mImageMenu.dismissDialog();
                break;
            //裁剪
            case ImageMenu.REQUEST_CROP_PHOTO:
                // The whole cropped file is read into memory and sent as a byte array.
                if (mImageMenu.mCropPhotoFile.exists()) {
                    byte[] imgByte = FileUtils.getByteArrayByFilePath(mImageMenu.mCropPhotoFile
                            .getAbsolutePath());
                    // The preview changes at once, before the upload finishes. The tag that
                    // submitInfo checks is set only when the upload succeeds, and cleared when it fails.
                    headImg.setImageURI(Uri.fromFile(mImageMenu.mCropPhotoFile));
                    //上传图片至服务器
                    FileUploadUtil.getInstance().initServerAndUpload(FamilyMemberAddActivity.this,
                            "IMAGE", imgByte, null, null, false,
                            new FileUploadUtil.UploadCallback() {

                                @Override
                                public void onSuccess(String url) {
                                    //说明上传成功
                                    headImg.setTag(url);
                                }

                                @Override
                                public void onFailed() {
                                    headImg.setTag(null);
                                    ToastUtils.shortToast(FamilyMemberAddActivity.this, "头像上传失败！");
                                }
                            });
                }
                break;
        }
    }

    private void submitInfo() {
        // The checks run in this order: avatar, then name, then age. The first failure shows its
        // toast and stops. Submitting while an upload is still running shows the avatar toast.
        if (headImg.getTag() == null || TextUtils.isEmpty(headImg.getTag().toString())) {
            ToastUtils.shortToast(this, "请上传用户头像！");
            return;
        }
        if (userNameEdit.getText() == null || TextUtils.isEmpty(userNameEdit.getText())) {
            ToastUtils.shortToast(this, "请输入姓名！");
            return;
        }
        if (ageBtn.getTag() == null || TextUtils.isEmpty(ageBtn.getTag().toString())) {
            ToastUtils.shortToast(this, "请输入年龄！");
            return;
        }
        String targetUrl = RequestUtil.getAbsoluteUrl("addDeviceUser");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                targetUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            Type dataType = new TypeToken<ResponseBean<Object>>() {
                            }.getType();
                            ResponseBean<Object> responseBean = GsonUtils
                                    .jsonToObject(response, dataType);
                            if (TextUtils.equals(responseBean.status, "1")) {
                                //提交成功
                                ToastUtils.shortToast(FamilyMemberAddActivity.this,
                                        "添加家庭成员成功！");
                                //返回列表
                                Intent intent = new Intent(FamilyMemberAddActivity.this, FamilyMemberListActivity.class);
                                // The intent carries no extras. The list screen reloads on
                                // RESULT_OK for its request code 0.
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                // Shows the server's describe text when it has one, and otherwise
                                // the default failure message.
                                ToastUtils.shortToast(FamilyMemberAddActivity.this,
                                        StringUtils.isEmpty(responseBean.describe) ? "添加家庭成员失败！" : responseBean.describe);
                            }
                        } else {
                            ToastUtils.shortToast(FamilyMemberAddActivity.this, "添加家庭成员失败！");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showVolleyError(error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws
                    AuthFailureError {

                // Volley calls getParams when it builds the request body, so the views and the sex
                // field are read at that moment, not when validation ran.
                Map<String, String> params = new HashMap<>();
                // The logged-in user's id from shared prefs, or an empty string if the key is
                // absent.
                params.put("userid", SharedPrefsUtil.getInstance(FamilyMemberAddActivity.this).
                        getString("userId", ""));
                params.put("name", userNameEdit.getText().toString().trim());
                params.put("headicon", headImg.getTag().toString());
                params.put("age", ageBtn.getTag().toString());
                params.put("sex", sex);

                // The map goes through RequestParamsUtil, and its return value is what gets
                // posted.
                return RequestParamsUtil.getRequestParams(FamilyMemberAddActivity.this, params);
            }
        };
        RequestUtil
                .addToRequestQueue(stringRequest);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the picker is marked open, Back closes it and returns true so the activity stays.
        // Otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowComPicker) {
            if (mPickerView != null && mPickerView.isShowing()) {
                mPickerView.dismiss();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
