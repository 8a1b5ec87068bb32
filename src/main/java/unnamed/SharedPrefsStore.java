/*
 * Reads and writes single values in one private preferences file, choosing the typed accessor from
 * the runtime class name of the value or default. Writes commit synchronously. Reads pass the
 * given default to the typed getter, and bad arguments or unsupported types yield an empty string
 * instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreference存储工具类
 */
public class SharedPrefsStore {

	/** 默认存储文件 */
	private static final String prefsName = "my15time";

	/**
	 * 提供存储默认数据类型，将值写入文件保存。
	 * 
	 * @param context
	 *            上下文信息
	 * @param key
	 *            键
	 * @param value
	 *            键值
	 */
	public static void putValue(Context context, String key, Object value) {
		// Bad arguments are ignored silently, so passing a null value cannot delete a key;
		// removeValue does that.
		if ((context == null) || (TextUtils.isEmpty(key)) || (value == null)) {
			return;
		}

		String type = value.getClass().getSimpleName();
		SharedPreferences mPrefs = context
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPrefs != null) {
			SharedPreferences.Editor editor = mPrefs.edit();
			// Dispatch uses the simple class name, so only String, Integer, Boolean, Float and
			// Long are written. A Double, for example, matches none of them, and the commit below
			// saves nothing new.
			if ("String".equals(type)) {
				editor.putString(key, (String) value);
			} else if ("Integer".equals(type)) {

				editor.putInt(key, (Integer) value);
			} else if ("Boolean".equals(type)) {
				editor.putBoolean(key, (Boolean) value);
			} else if ("Float".equals(type)) {
				editor.putFloat(key, (Float) value);
			} else if ("Long".equals(type)) {
				editor.putLong(key, (Long) value);

			}

			// commit writes to disk before returning; its boolean result is dropped.
			editor.commit();
		}
	}

	/**
	 * 将键对应值清除
	 * 
	 * @param context
	 *            上下文信息
	 * @param key
	 *            键
	 */
	public static void removeValue(Context context, String key) {
		if ((context == null) || (TextUtils.isEmpty(key))) {
			return;
		}

		SharedPreferences.Editor editor = context
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();

		editor.remove(key);

		editor.commit();
	}

	/**
	 * 清除所有数据
	 * 
	 * @param context
	 *            上下文信息对象
	 */
	public static void clearAll(Context context) {
		// Unlike the other methods this has no null guard, so context must be non-null.
		SharedPreferences.Editor editor = context
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();

		editor.clear();

		editor.commit();
	}

	/**
	 * 根据键获取相应类型的值
	 * 
	 * @param context
	 *            上下文信息
	 * @param key
	 *            键
	 * @param defaultValue
	 *            默认值
	 * @return 存储的值，类型不支持时返回空字符串
	 */
	public static Object getValue(Context context, String key,
			Object defaultValue) {
		// The empty-string fallback is a String even when an Integer default was asked for, so a
		// caller that casts the result to Integer would throw ClassCastException.
		if ((context == null) || (TextUtils.isEmpty(key))
				|| (defaultValue == null))
			return "";

		String type = defaultValue.getClass().getSimpleName();
		Object ret = "";

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		if ("String".equals(type)) {

			ret = prefs.getString(key, (String) defaultValue);
		} else if ("Integer".equals(type)) {
			// The default's type picks the accessor: getValue(ctx, key, 5) reads with getInt and
			// returns an Integer.
			ret = Integer.valueOf(prefs.getInt(key,
					((Integer) defaultValue).intValue()));
		} else if ("Boolean".equals(type)) {
			ret = Boolean.valueOf(prefs.getBoolean(key,
					((Boolean) defaultValue).booleanValue()));
		} else if ("Float".equals(type)) {
			ret = Float.valueOf(prefs.getFloat(key,
					((Float) defaultValue).floatValue()));
		} else if ("Long".equals(type)) {
			ret = Long.valueOf(prefs.getLong(key,
					((Long) defaultValue).longValue()));

		}
		return ret;
	}
}
