package com.dalvoza.android.app;

/**
 * <p/>
 * 〈应用常量〉
 * <p/>
 */
public class AppUtils {

	/** 上传图片的最大宽度 */
	public static int UI_WIDTH = 480;

	/** 上传图片的最大高度 */
	public static int UI_HEIGHT = 800;

	/** 上传图片的压缩质量(0-100) */
	public static int IMG_QUALITY = 80;
}
