package com.dalvoza.android.utils;

import android.util.Log;

/**
 * <p/>
 * 〈日志〉
 * <p/>
 * tag为String时直接使用，否则取其类名；只在isDebug为true时输出。
 */
public class LogUtils {

	public static boolean isDebug = false;

	public static void d(Object tag, String msg) {
		if (isDebug) {
			Log.d(getTag(tag), String.valueOf(msg));
		}
	}

	public static void e(Object tag, String msg) {
		if (isDebug) {
			Log.e(getTag(tag), String.valueOf(msg));
		}
	}

	private static String getTag(Object tag) {
		if (tag instanceof String) {
			return (String) tag;
		}
		return tag == null ? "null" : tag.getClass().getSimpleName();
	}
}
