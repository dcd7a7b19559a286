/*
 * Shows short or long Android toasts from either a string resource or a CharSequence, optionally
 * repositioned by a gravity value, and does nothing when the context is null. The two
 * toastWithIcon overloads build the standard toast, then change its own layout so that an image
 * appears before the message text.
 */
package com.dalvoza.android.widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ToastUtils {

	public static void shortToast(final Context context, final int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void shortToast(final Context context, CharSequence text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void shortToast(final Context context, final int resId,
			final int gravity) {
		if (context != null) {
			Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			// Zero x and y offsets place the toast exactly at the gravity anchor; for example,
			// Gravity.CENTER puts it in the middle of the screen.
			toast.setGravity(gravity, 0, 0);
			toast.show();
		}

	}

	public static void shortToast(final Context context, CharSequence text,
			final int gravity) {
		if (context != null) {
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			toast.setGravity(gravity, 0, 0);
			toast.show();
		}

	}

	public static void longToast(final Context context, final int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
		}
	}

	public static void longToast(final Context context, CharSequence text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}

	public static void longToast(final Context context, final int resId,
			final int gravity) {
		if (context != null) {
			Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
			toast.setGravity(gravity, 0, 0);
			toast.show();
		}

	}

	public static void longToast(final Context context, CharSequence text,
			final int gravity) {
		if (context != null) {
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
			toast.setGravity(gravity, 0, 0);
			toast.show();
		}

	}

	/**
	 * 显示带图标的Toast，图标位于文字前面。
	 * 
	 * @param context
	 * @param resId
	 *            Toast的文字信息
	 * @param duration
	 *            Toast显示的时长
	 * @param orientation
	 *            布局方向
	 * @param iconResId
	 *            要显示的图片
	 * @param gravity
	 *            布局内容的对齐方式
	 */
	public static void toastWithIcon(final Context context,
									 final int resId, final int duration, int orientation, int iconResId, int gravity) {
		if (context != null) {
			final Toast mToast = Toast.makeText(context, resId, duration);
			// The cast assumes the toast's default view is a LinearLayout that already holds the
			// message text, so the icon can be added as a sibling of that text.
			LinearLayout mLayout = (LinearLayout) mToast.getView();
			// 设置布局方向
			mLayout.setOrientation(orientation);
			// 定义图片
			ImageView mIgview = new ImageView(context);
			mIgview.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mIgview.setImageResource(iconResId);
			// This gravity aligns the icon and text inside the toast layout; it does not move the
			// toast on screen as setGravity on the Toast does.
			mLayout.setGravity(gravity);
			// Index 0 inserts the icon ahead of the existing text child, which is what puts the
			// icon first.
			mLayout.addView(mIgview,0);
			mToast.show();

		}

	}

	/**
	 * 显示带图标的Toast，图标位于文字前面。
	 * 
	 * @param context
	 * @param text
	 *            Toast的文字信息
	 * @param duration
	 *            Toast显示的时长
	 * @param orientation
	 *            布局方向
	 * @param iconResId
	 *            要显示的图片
	 * @param gravity
	 *            布局内容的对齐方式
	 */
	public static void toastWithIcon(final Context context,
                                     CharSequence text, final int duration, int orientation, int iconResId, int gravity) {
		if (context != null) {
			final Toast mToast = Toast.makeText(context, text, duration);
			LinearLayout mLayout = (LinearLayout) mToast.getView();
			// 设置布局方向
			mLayout.setOrientation(orientation);
			// 定义图片
			ImageView mIgview = new ImageView(context);
			mIgview.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mIgview.setImageResource(iconResId);
			mLayout.setGravity(gravity);
			mLayout.addView(mIgview,0);
			mToast.show();

		}

	}

}
