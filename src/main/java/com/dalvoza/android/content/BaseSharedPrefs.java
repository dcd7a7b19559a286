/*
 * Wraps a SharedPreferences instance, passed into every call, with typed put and get helpers that
 * choose the Boolean, Float, Integer, Long or String accessor from the runtime type of the value
 * or default. Serializable objects are written with Java serialization, Base64-encoded into a
 * String and stored through putObject; getEntity reads that String back through getObject and
 * deserializes it. Each write opens its own editor and commits synchronously. Null preferences
 * leave storage untouched, as does an empty key in the key-based methods.
 */
package com.dalvoza.android.content;

import android.content.SharedPreferences;
import android.util.Base64;

import com.dalvoza.android.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <p/>
 * 〈简单句柄,数据存储类〉
 * <p/>
 */
public class BaseSharedPrefs {

	/* ---------------- Key-Value pairs operations ---------------- */
	/**
	 * 放入key-val
	 * 
	 * @param sharedPrefs
	 * @param key
	 * @param object
	 */
	protected void putObject(final SharedPreferences sharedPrefs, final String key,
			final Object object) {
		// A null value stores nothing and leaves any existing entry as it is; deleting goes
		// through remove.
		if(sharedPrefs == null || StringUtils.isEmpty(key) || object == null){
			return;
		}
		
		SharedPreferences.Editor editor = sharedPrefs.edit();  
		// The old entry is removed in the same editor, so a value of another type can replace it
		// under the same key; if object is none of the five types below, the key ends up deleted.
		if (sharedPrefs.contains(key)) {
			editor.remove(key);
		}
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object instanceof String) {
			editor.putString(key, (String) object);
		}
		// commit writes on the calling thread, and its boolean result is ignored.
		editor.commit();
	}
	
	/**
	 * 根据给定的key获取对应的val
	 * 
	 * @param sharedPrefs
	 * @param key
	 * @param defValue
	 * @return
	 */
	protected Object getObject(final SharedPreferences sharedPrefs, final String key,
			final Object defValue) {
		Object object = null;
		if(sharedPrefs == null || StringUtils.isEmpty(key)){
			return object;
		}
		
		// The default's type picks the getter, so it must match the stored type; for example,
		// getObject(p, "n", 0) returns an Integer, or 0 when "n" is absent, and a default of any
		// other type returns null.
		if (defValue != null) {
			if (defValue instanceof Long) {
				object = sharedPrefs.getLong(key, (Long) defValue);
			} else if (defValue instanceof String) {
				object = sharedPrefs.getString(key, (String) defValue);
			} else if (defValue instanceof Integer) {
				object = sharedPrefs.getInt(key, (Integer) defValue);
			} else if (defValue instanceof Float) {
				object = sharedPrefs.getFloat(key, (Float) defValue);
			} else if (defValue instanceof Boolean) {
				object = sharedPrefs.getBoolean(key, (Boolean) defValue);
			}
		} else {
			// With no default the value is read as a String, giving null when the key is absent.
			object = sharedPrefs.getString(key, null);
		}
		return object;
	}
	
	/**
	 * Entity operation
	 * 
	 * @param <T>
	 * @param sharedPrefs
	 * @param entity
	 * @param key
	 */
	protected <T> void putEntity(final SharedPreferences sharedPrefs, final T entity,
			final String key) {
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);

			// A non-Serializable entity makes writeObject throw an IOException, which is only
			// logged, and storage stays unchanged.
			oos.writeObject(entity);
			final String entityStr = new String(Base64.encode(bos.toByteArray(),
					Base64.DEFAULT));
	
			putObject(sharedPrefs, key, entityStr);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected Object getEntity(final SharedPreferences sharedPrefs, final String key,
			final String defVal) {
		Object entity = null;
		
		if(StringUtils.isEmpty(key)){
			return entity;
		}
		
		// Null preferences, or a missing key with a null defVal, give null here and the method
		// returns null; a non-null defVal is decoded like stored data, so it must itself be Base64
		// serialized text.
		final String entityStr = (String) getObject(sharedPrefs, key, defVal);
		if (entityStr == null) {
			return entity;
		}
		byte[] bytes = Base64.decode(entityStr.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream byteIn = null;
		ObjectInputStream objIn = null;
		try {
			byteIn = new ByteArrayInputStream(bytes);
			objIn = new ObjectInputStream(byteIn);
			try {
				// An unknown class or corrupt stream is logged, and the method then returns null.
				entity = objIn.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (byteIn != null) {
					byteIn.close();
				}
				if (objIn != null) {
					objIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return entity;
	}

	/**
	 * Remove operation
	 * 
	 * @param sharedPrefs
	 * @param key
	 */
	protected void remove(final SharedPreferences sharedPrefs, final String key) {
		if(sharedPrefs == null || StringUtils.isEmpty(key)){
			return;
		}
		SharedPreferences.Editor editor = sharedPrefs.edit();  
		editor.remove(key);
		editor.commit();
		 
	}

	/**
	 * Remove all operation.
	 * 
	 * @param sharedPrefs
	 */
	protected void clear(final SharedPreferences sharedPrefs) {
		if(sharedPrefs == null){
			return;
		}
		SharedPreferences.Editor editor = sharedPrefs.edit();  
		editor.clear();
		editor.commit();
	}
	
}
