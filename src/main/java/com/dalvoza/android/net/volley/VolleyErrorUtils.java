package com.dalvoza.android.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * <p/>
 * 〈Volley错误提示〉
 * <p/>
 */
public class VolleyErrorUtils {

	public static String getMessage(VolleyError error) {
		if (error instanceof TimeoutError) {
			return "网络请求超时！";
		} else if (error instanceof NoConnectionError || error instanceof NetworkError) {
			return "网络连接失败，请检查网络！";
		} else if (error instanceof ServerError || error instanceof AuthFailureError) {
			int code = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
			return "服务器错误(" + code + ")！";
		} else if (error instanceof ParseError) {
			return "数据解析错误！";
		}
		return "网络请求失败！";
	}
}
