package com.dalvoza.android.media;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * <p/>
 * 〈图片加载，基于Universal Image Loader〉
 * <p/>
 * 三个drawable参数依次为加载中、地址为空、加载失败时显示的图片。
 */
public class ImageLoaderUtils {

	private static ImageLoaderUtils mInstance;

	private ImageLoaderUtils() {
	}

	public static synchronized ImageLoaderUtils getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoaderUtils();
		}
		return mInstance;
	}

	public void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView, builder(0, 0, 0).build());
	}

	public void displayImage(String uri, ImageView imageView, int loadingRes, int emptyUriRes, int failRes) {
		ImageLoader.getInstance().displayImage(uri, imageView, builder(loadingRes, emptyUriRes, failRes).build());
	}

	/**
	 * 大图：按控件尺寸缩小，RGB_565，不放入内存缓存
	 */
	public void displayBigImage(String uri, ImageView imageView, int loadingRes, int emptyUriRes, int failRes) {
		ImageLoader.getInstance().displayImage(uri, imageView, builder(loadingRes, emptyUriRes, failRes)
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build());
	}

	public void displayRoundedImage(String uri, ImageView imageView, int radius) {
		displayRoundedImage(uri, imageView, 0, 0, 0, radius);
	}

	public void displayRoundedImage(String uri, ImageView imageView, int loadingRes, int emptyUriRes,
			int failRes, int radius) {
		ImageLoader.getInstance().displayImage(uri, imageView, builder(loadingRes, emptyUriRes, failRes)
				.displayer(new RoundedBitmapDisplayer(radius))
				.build());
	}

	private DisplayImageOptions.Builder builder(int loadingRes, int emptyUriRes, int failRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(emptyUriRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisk(true);
	}
}
