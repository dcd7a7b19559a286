package com.dalvoza.android.utils;

import java.util.regex.Pattern;

/**
 * <p/>
 * 〈字符串校验〉
 * <p/>
 */
public class StringUtils {

	/** 手机号码：1开头的11位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 密码：6-16位字母或数字 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	/**
	 * null或长度为0，不去除空格
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isPhoneValid(String phone) {
		return !isEmpty(phone) && PHONE.matcher(phone).matches();
	}

	public static boolean isPasswordValid(String password) {
		return !isEmpty(password) && PASSWORD.matcher(password).matches();
	}
}
