package com.dalvoza.android.media;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p/>
 * 〈文件读写〉
 * <p/>
 */
public class FileUtils {

	/**
	 * 读取应用私有文件的文本
	 */
	public static String readFromFile(Context context, String fileName) throws IOException {
		InputStream in = context.openFileInput(fileName);
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 文本写入应用私有文件，覆盖原有内容
	 */
	public static void writeToFile(Context context, String fileName, String content) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取文件的全部字节，失败返回null
	 */
	public static byte[] getByteArrayByFilePath(String absolutePath) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(absolutePath);
			return readAll(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
