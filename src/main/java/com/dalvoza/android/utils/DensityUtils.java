package com.dalvoza.android.utils;

import android.content.Context;

/**
 * <p/>
 * 〈尺寸转换〉
 * <p/>
 */
public class DensityUtils {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
