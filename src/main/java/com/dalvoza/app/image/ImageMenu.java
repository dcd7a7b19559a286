package com.dalvoza.app.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * <p/>
 * 〈图片来源菜单：拍照、从相册选择〉
 * <p/>
 * 拍照(请求码1001)存入mTakePhotoFile，相册(1002)返回所选图片的Uri，裁剪(1003)存入mCropPhotoFile；
 * 结果交给newInstance所给的Activity或Fragment的onActivityResult，由其调用dismissDialog关闭菜单。
 */
public class ImageMenu extends DialogFragment {

	public static final int REQUEST_TAKE_PHOTO = 1001;
	public static final int REQUEST_PICK_PHOTO = 1002;
	public static final int REQUEST_CROP_PHOTO = 1003;

	public File mTakePhotoFile;
	public File mCropPhotoFile;

	private Activity mHostActivity;
	private Fragment mHostFragment;

	public static ImageMenu newInstance(Activity activity) {
		ImageMenu imageMenu = new ImageMenu();
		imageMenu.mHostActivity = activity;
		imageMenu.initFiles(activity);
		return imageMenu;
	}

	public static ImageMenu newInstance(Fragment fragment) {
		ImageMenu imageMenu = new ImageMenu();
		imageMenu.mHostFragment = fragment;
		imageMenu.initFiles(fragment.getActivity());
		return imageMenu;
	}

	private void initFiles(Context context) {
		long time = System.currentTimeMillis();
		mTakePhotoFile = new File(context.getExternalCacheDir(), "photo_" + time + ".jpg");
		mCropPhotoFile = new File(context.getExternalCacheDir(), "crop_" + time + ".jpg");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
									.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePhotoFile)), REQUEST_TAKE_PHOTO);
						} else {
							startForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
									REQUEST_PICK_PHOTO);
						}
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}

	/**
	 * 裁剪图片，结果存入mCropPhotoFile
	 */
	public void cropPictures(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropPhotoFile));
		startForResult(intent, REQUEST_CROP_PHOTO);
	}

	public void dismissDialog() {
		if (getDialog() != null && getDialog().isShowing()) {
			dismissAllowingStateLoss();
		}
	}

	private void startForResult(Intent intent, int requestCode) {
		if (mHostFragment != null) {
			mHostFragment.startActivityForResult(intent, requestCode);
		} else {
			// A menu that the system restored has no host set; its activity is the host.
			(mHostActivity != null ? mHostActivity : getActivity()).startActivityForResult(intent, requestCode);
		}
	}
}
