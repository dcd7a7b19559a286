/*
 * Decodes an image file on a background thread, scaled to the app's UI size and compressed at the
 * app's image quality, then on the main thread hands the bytes to FileUploadUtil as an IMAGE
 * upload and shows the picture in the optional ImageView. The caller passes the image path as the
 * first execute argument. The callback hears onFailed directly when decoding yields no bytes;
 * otherwise the upload outcome reaches it through FileUploadUtil.
 */
package com.evronia.health.network.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dalvoza.android.app.AppUtils;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.android.media.ImageUtils;
import com.dalvoza.android.media.MediaFileUtils;
import com.dalvoza.android.utils.LogUtils;
import com.evronia.health.R;

import java.lang.ref.WeakReference;

/**
 * The top picture load asynchronous task class * 加载顶图异步任务类
 */
public class BitmapAsyncTask  extends AsyncTask<String, Void, byte[]> {
    private static final String TAG = BitmapAsyncTask.class.getSimpleName(); // Current class name

    /**
     * Held weakly so the task does not keep the view alive; it stays null when no view was given,
     * which skips the display step.
     */
    private WeakReference<ImageView> imageViewReference; // ImageView
    private FileUploadUtil.UploadCallback mCallback;
    private Activity mActivity;
    private String imagePath = null;
    private Bitmap mBitmap = null;
    private boolean isShowDialog;

    public BitmapAsyncTask(Activity activity, ImageView imageView, FileUploadUtil.UploadCallback callback,boolean showDialog){
        mActivity = activity;
        if(imageView != null) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }
        mCallback = callback;
        isShowDialog = showDialog;
    }

    @Override
    protected byte[] doInBackground(String... params) {
        byte[] bytes = null;
        // Only the first argument is read; it is kept so onPostExecute can turn it into a
        // displayable image URI.
        imagePath = params[0];
        mBitmap = ImageUtils.decodeSampledBitmapFromPath(imagePath, AppUtils.UI_WIDTH,
                AppUtils.UI_HEIGHT);
        LogUtils.d(TAG, "Bitmap：" + mBitmap);
        // 压缩图片
        if (mBitmap != null) {
            bytes = ImageUtils.compressImage(mBitmap, AppUtils.IMG_QUALITY);
        }
        return bytes;
    }

    @Override
    protected void onPostExecute(byte[] result) {
        super.onPostExecute(result);
        if (result != null) {

            // The upload uses only the compressed bytes, so the bitmap can be recycled right
            // after; no width or height is sent.
            FileUploadUtil.getInstance().initServerAndUpload(mActivity, "IMAGE", result, null, null,
                    isShowDialog, mCallback);

            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
                System.gc();
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                imagePath= MediaFileUtils.getImgUriFromSDCard(imagePath);
                ImageLoaderUtils.getInstance().displayBigImage(imagePath, imageView,
                        R.drawable.def_img, R.drawable.def_img,R.drawable.def_img);
            }
        } else {
            // A null result means the path did not decode, so failure is reported without any
            // request being made.
            mCallback.onFailed();
        }
    }
}
