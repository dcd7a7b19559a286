package com.dalvoza.android.net.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * <p/>
 * 〈Volley请求队列〉
 * <p/>
 */
public class VolleyUtils {

	private static VolleyUtils mInstance;

	private RequestQueue mRequestQueue;

	private VolleyUtils(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleyUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleyUtils(context);
		}
		return mInstance;
	}

	/**
	 * 添加请求到队列，tag可为null
	 */
	public <T> void addToRequestQueue(Request<T> req, Object tag) {
		if (tag != null) {
			req.setTag(tag);
		}
		mRequestQueue.add(req);
	}

	/**
	 * 取消指定tag的请求
	 */
	public void cancelRequest(Object tag) {
		if (tag != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
