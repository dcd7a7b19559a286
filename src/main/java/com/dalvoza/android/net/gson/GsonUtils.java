package com.dalvoza.android.net.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * <p/>
 * 〈Json与对象转换〉
 * <p/>
 */
public class GsonUtils {

	private static final Gson GSON = new Gson();

	@SuppressWarnings("unchecked")
	public static <T> T jsonToObject(String json, Type type) {
		return (T) GSON.fromJson(json, type);
	}

	public static String objectToJson(Object object) {
		return GSON.toJson(object);
	}
}
