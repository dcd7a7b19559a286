package com.evronia.health.util;

/**
 * 应用配置信息
 */
public class AppConfig {
	/**
	 * 密码加密秘钥
	 */
	public static final String DES_KEY = "CHANGEME";
}
