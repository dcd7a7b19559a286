/*
 * Runs the last registration step: the user can take or pick an avatar, the cropped image is
 * uploaded, and then every collected value is POSTed to the register endpoint. The avatar path
 * goes through ImageMenu: a camera or gallery result goes to cropPictures, and the crop result is
 * read as bytes and handed to FileUploadUtil, whose success callback stores the returned name in
 * headImgName. register reads all other parameters from the bundle built by RegisterFragment2. On
 * success it saves the returned user id in shared preferences and starts TabActivity in a cleared
 * task.
 */
package com.evronia.health.ui.fragment.register;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvoza.android.media.FileUtils;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.android.media.ImageUtils;
import com.dalvoza.android.net.volley.CusJsonObjRequest;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.dalvoza.app.image.ImageMenu;
import com.dalvoza.app.widget.CircleImageView;
import com.evronia.health.R;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.network.media.FileUploadUtil;
import com.evronia.health.ui.BaseFragment;
import com.evronia.health.ui.activity.TabActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterFragment3 extends BaseFragment {
    private static final String TAG = RegisterFragment3.class.getSimpleName();

    private CircleImageView circleImageView;
    private FileUploadUtil mFileUploadUtil;

    /**
     * Created in initDataSync; its mTakePhotoFile and mCropPhotoFile are read back in
     * onActivityResult.
     */
    private ImageMenu mImageMenu;

    /**
     * The file name returned by a successful upload; it is null until then and is sent as
     * "headicon" whatever its value.
     */
    private String headImgName;

    public static RegisterFragment3 newInstance() {
        return new RegisterFragment3();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_fg3);
    }

    @Override
    protected void findViews() {
        super.findViews();
        circleImageView = (CircleImageView) mRootView.findViewById(R.id.circleImageView);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(R.string.register_step3_title);
        // A "thirdUserIcon" argument, when present, is loaded as the avatar; otherwise the default
        // head drawable is shown.
        if(getArguments().containsKey("thirdUserIcon")) {
            ImageLoaderUtils.getInstance().displayImage(getArguments().getString("thirdUserIcon"), circleImageView);
        }else{
            if (TextUtils.equals(getArguments().getString("gender"), "0")) {
                circleImageView.setImageResource(R.drawable.defalut_head);
            } else {
                circleImageView.setImageResource(R.drawable.defalut_head);
            }
        }

        mImageMenu = ImageMenu.newInstance(this);
        mFileUploadUtil = FileUploadUtil.getInstance();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRootView.findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is shown with the fragment manager under TAG, and its result comes back
                // through this fragment's onActivityResult.
                mImageMenu.show(getFragmentManager(), TAG);
            }
        });
    }

    /**
     * No local checks run here, so pressing complete while an upload is still running sends the
     * headImgName held at that moment.
     */
    private void register() {
        String url = RequestUtil.getAbsoluteUrl("register");
        Map<String, String> params = new HashMap<>();
        // Argument keys are renamed for the server: phone becomes loginname, password becomes pwd,
        // and gender becomes sex.
        params.put("loginname", getArguments().getString("phone"));
        params.put("serial", getArguments().getString("serial"));
        params.put("captcha", getArguments().getString("captcha"));
        params.put("pwd", getArguments().getString("password"));
        params.put("nickname", getArguments().getString("nickname"));
        params.put("sex", getArguments().getString("gender"));
        params.put("deviceid", getArguments().getString("deviceid"));
        params.put("headicon", headImgName);
        CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(Request.Method.POST, url
                , RequestParamsUtil.getRequestParams(getActivity(), params)
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG, "注册：" + response);
                if (response != null) {
                    String status = response.optString("status");
                    if (TextUtils.equals("1", status)) {
                        // On status "1" the reply's obj.userid is stored under the "userId" key.
                        String userId = response.optJSONObject("obj").optString("userid");
                        SharedPrefsUtil.getInstance(getActivity()).setString("userId", userId);

                        Intent intent = new Intent(getActivity(), TabActivity.class);
                        // NEW_TASK together with CLEAR_TASK starts TabActivity in a cleared task,
                        // so back from there does not return to registration.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        String describe = response.optString("describe");
                        // Shows the server's describe text when there is one, or a fixed failure
                        // message otherwise.
                        ToastUtils.shortToast(getActivity(), StringUtils.isEmpty(describe) ? "注册失败！" : describe);
                    }
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showVolleyError(volleyError);
            }
        });
        RequestUtil.addToRequestQueue(jsonObjRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ImageMenu.REQUEST_TAKE_PHOTO:
                    File photoFile = mImageMenu.mTakePhotoFile;
                    // Cropping starts only if the camera actually wrote the photo file, using the
                    // same 1, 1, 240, 240 arguments as the gallery path.
                    if (photoFile.exists()) {
                        Uri uri = Uri.fromFile(photoFile);
                        mImageMenu.cropPictures(uri, 1, 1, 240, 240);
                    }
                    // The menu dialog is dismissed whether or not a crop was started.
                    mImageMenu.dismissDialog();
                    break;
                case ImageMenu.REQUEST_PICK_PHOTO:
                    if (data != null) {
                        // 相册选择返回的Uri格式为content://
                        Uri photoUri = data.getData();
                        // The picker returns a content Uri, which getImagePath resolves to a path
                        // so it can be passed on as a file Uri; an empty path skips cropping.
                        String filePath = ImageUtils.getImagePath(getActivity(), photoUri);
                        if (!StringUtils.isEmpty(filePath)) {
                            mImageMenu.cropPictures(Uri.fromFile(new File(filePath)), 1, 1, 240, 240);
                        }
                    }
                    mImageMenu.dismissDialog();
                    break;
                case ImageMenu.REQUEST_CROP_PHOTO:
                    if (mImageMenu.mCropPhotoFile.exists()) {
                        byte[] cropData = FileUtils.getByteArrayByFilePath(mImageMenu.mCropPhotoFile.getAbsolutePath());
                        // The upload is asynchronous: onSuccess later confirms the image and
                        // stores the returned name, while onFailed resets the avatar to the
                        // default drawable and leaves headImgName unchanged.
                        mFileUploadUtil.initServerAndUpload(getContext(), "IMAGE", cropData, null, null, false, new FileUploadUtil.UploadCallback() {
                            @Override
                            public void onSuccess(String fileName) {
                                circleImageView.setImageURI(Uri.fromFile(mImageMenu.mCropPhotoFile));
                                headImgName = fileName;
                                ToastUtils.shortToast(getContext(), "头像上传成功");
                            }

                            @Override
                            public void onFailed() {
                                circleImageView.setImageResource(R.drawable.defalut_head);
                            }
                        });
                        // Shows the cropped file right away, before the upload callback arrives.
                        circleImageView.setImageURI(Uri.fromFile(mImageMenu.mCropPhotoFile));
                    }
                    break;
            }
        }
    }

}
