/*
 * Wraps the private preferences file "health" as one process-wide instance with typed getters and
 * setters. Each accessor passes mSharedPrefs and its key to the matching BaseSharedPrefs helper,
 * and the public constants are the keys other classes use, such as the account fields written at
 * login.
 */
package com.evronia.health.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvoza.android.content.BaseSharedPrefs;
import com.dalvoza.android.utils.StringUtils;

/**
 * 名称为"health"的 SharedPreferences
 */
public class SharedPrefsUtil extends BaseSharedPrefs {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SharedPrefsUtil mInstance;

	private SharedPreferences mSharedPrefs;

	// 是否第一次启动
	public static final String IS_FIRST_START = "isFirstStart";
	// 登录用户名
	public static final String LOGIN_NAME = "loginName";
	// 登录密码
	public static final String LOGIN_PWD = "loginPwd";
	// 是否自动登录
	public static final String AUTO_LOGIN = "autoLogin";
	// 用户ID
	public static final String USER_ID= "userId";
	// 用户名
	public static final String USERNAME = "userName";
	// 用户头像
	public static final String USER_ICON = "userIcon";
	// 设备ID
	public static final String DEVICE_ID = "deviceId";
	// 注册时间
	public static final String REGISTER_TIME = "registerTime";
	
	private SharedPrefsUtil(Context context) {
		mSharedPrefs = context.getSharedPreferences("health", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPrefsUtil getInstance(Context context) {
		if (mInstance == null) {
			// The application context is kept so the instance does not hold on to the activity
			// that asked first.
			mInstance = new SharedPrefsUtil(context.getApplicationContext());
		}
		return mInstance;
	}

	// String
	public void setString(String key, String value) {
		putObject(mSharedPrefs, key, value);
	}

	public String getString(String key, String defValue) {
		// A null or empty default is replaced by "" before the lookup.
		return (String) getObject(mSharedPrefs, key, StringUtils.isEmpty(defValue) ? "" : defValue);
	}

	// boolean
	public void setBoolean(String key, boolean bool) {
		putObject(mSharedPrefs, key, bool);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return (Boolean) getObject(mSharedPrefs, key, defValue);
	}

	// Int
	public void setInt(String key, int i) {
		putObject(mSharedPrefs, key, i);
	}

	public int getInt(String key, int defValue) {
		return (Integer) getObject(mSharedPrefs, key, defValue);
	}

	// remove
	public void remove(String key) {
		remove(mSharedPrefs, key);
	}

	// clear
	public void clear() {
		clear(mSharedPrefs);
	}
}
