/*
 * Reads one value from a properties resource in the app's raw resources. A single static
 * Properties object is created on first use and reused, so each call loads another file into the
 * same object and keys from earlier loads remain. Any exception returns null.
 */
package com.dalnobex.pub;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 属性文件工具类，读取属性文件
 */
public class PropertiesUtil {
	private static Properties props = null;

	/**
	 * 读取属性文件对应的值
	 * @param context
	 * @param rawId
	 * @param key
	 * @return 对应的值，出错时为null
	 */
	public static String readPropsValue(Context context, int rawId,
			String key) {
		if(props == null){
			props = new Properties();
		}
		String value = null;
		try {
			// Each call opens and parses the resource again; nothing is cached per rawId.
			InputStream in = context.getResources().openRawResource(rawId);
			props.load(in); // 读属性文件
			in.close();
			value = props.getProperty(key);
			System.out.println(key + value);
		} catch (Exception e) {
			e.printStackTrace();
			value = null;
		}
		return value;
	}
}
