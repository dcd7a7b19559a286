package com.dalvoza.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p/>
 * 〈日期时间格式化〉
 * <p/>
 */
public class DateTimeUtils {

	/**
	 * 毫秒值按格式输出
	 */
	public static String getStringDateTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * 日期文本从一种格式转换为另一种格式，无法解析时返回""
	 */
	public static String getStringDateTime(String source, String srcPattern, String dstPattern) {
		if (StringUtils.isEmpty(source)) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat(srcPattern, Locale.getDefault()).parse(source);
			return new SimpleDateFormat(dstPattern, Locale.getDefault()).format(date);
		} catch (Exception e) {
			return "";
		}
	}
}
