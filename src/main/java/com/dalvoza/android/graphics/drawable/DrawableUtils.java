/*
 * Builds GradientDrawable backgrounds in code: two overloads make a rounded shape filled with a
 * color given either as an ARGB int or as a color string, and a third makes a white shape with a
 * colored border.
 */
package com.dalvoza.android.graphics.drawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.dalvoza.android.utils.StringUtils;

/**
 * <p/>
 * 〈简单句柄〉
 * <p/>
 */
public class DrawableUtils {

	/**
	 * 存放具体的图片颜色值
	 * 
	 * @param round
	 * @param colorValue
	 * @return
	 */
	public static GradientDrawable getGradientDrawable(float round, int colorValue) {
		GradientDrawable mDrawable = null;
		// A color int of 0 counts as no color and yields null, so fully transparent black cannot
		// be requested through this overload.
		if (colorValue == 0) {
			return mDrawable;
		}
		mDrawable = new GradientDrawable();
		mDrawable.setCornerRadius(round);
		mDrawable.setColor(colorValue);

		return mDrawable;
	}

	/**
	 * 保存具体的颜色值
	 * 
	 * @param round
	 * @param colorValue
	 * 
	 * @return
	 */
	public static GradientDrawable getGradientDrawable(float round, String colorValue) {
		GradientDrawable gradientDrawable = null;

		if (StringUtils.isEmpty(colorValue)) {
			return gradientDrawable;
		} else {
			gradientDrawable = new GradientDrawable();
			gradientDrawable.setCornerRadius(round);
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException for unrecognized text; null or empty text has already
			// returned null.
			gradientDrawable.setColor(Color.parseColor(colorValue));

		}

		return gradientDrawable;
	}
	
	/**
	 * 描边色
	 * @param width
	 * @param color
	 * @return
	 */
	public static GradientDrawable getStrokeDrawable(int width, int color){
		GradientDrawable gbDrawable = new GradientDrawable();
		// The width is in pixels, and no corner radius is set, so the corners stay square.
		gbDrawable.setStroke(width, color);
		gbDrawable.setColor(Color.WHITE); //背景色为白色
		return gbDrawable;
	}
	
}
