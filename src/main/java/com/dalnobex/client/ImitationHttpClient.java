/*
 * Turns request beans into form posts and replies back into beans by reflection. doPost copies
 * each public no-argument getter of the request into a JSON object and posts it as the single
 * UTF-8 form field jsonStr to the configured URL. The "result" object of the reply goes to fill,
 * which builds a new instance of the requested type through its public setters. Lists recurse
 * through fill, so every response type, down to list elements, needs a public no-argument
 * constructor.
 */
package com.dalnobex.client;

import android.content.Context;

import com.dalnobex.R;
import com.dalnobex.pub.PropertiesUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台接口客户端：把请求对象的属性转成JSON，以表单字段jsonStr提交，
 * 再把应答{"result":{...}}中的字段填入指定类型的新对象
 */
public class ImitationHttpClient {

	/**
	 * Resolved once in the constructor and used for every post made by this client.
	 */
	private String url;

	public ImitationHttpClient(Context activity, String urlServer) {
		// 接口地址取自res/raw/config中的配置项
		url = PropertiesUtil.readPropsValue(activity, R.raw.config, urlServer);
	}

	public Object doPost(Object request, Class<?> type)
			throws SecurityException, IllegalArgumentException,
			ClientProtocolException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException, JSONException,
			InstantiationException, IOException, ParseException {
		JSONObject json = new JSONObject();
		// getMethods also returns inherited public getters, so fields from a base class, such as
		// business and method, are sent along with the subclass's own fields.
		for (Method m : request.getClass().getMethods()) {
			String name = m.getName();
			// The length check skips a bare "get", and getClass is excluded so Object's class
			// getter doesn't end up in the JSON. Key example: getTelNum becomes "telNum".
			if (name.startsWith("get") && name.length() > 3
					&& m.getParameterTypes().length == 0
					&& !name.equals("getClass")) {
				Object value = m.invoke(request);
				// Null values are left out of the JSON altogether rather than sent as JSON null.
				if (value != null) {
					json.put(Character.toLowerCase(name.charAt(3))
							+ name.substring(4), value);
				}
			}
		}
		// A fresh client is built for every call, so nothing is shared between posts.
		HttpClient client = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("jsonStr", json.toString()));
		httppost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
		HttpResponse response = client.execute(httppost);
		// UTF-8 is used only when the reply's entity names no charset of its own.
		String content = EntityUtils.toString(response.getEntity(), "UTF-8");
		// A reply without a "result" object makes getJSONObject throw a JSONException to the
		// caller.
		return fill(new JSONObject(content).getJSONObject("result"), type);
	}

	/** 按setter把JSON字段填入type的新对象 */
	private Object fill(JSONObject result, Class<?> type)
			throws NoSuchMethodException, InstantiationException,
			IllegalAccessException, InvocationTargetException, JSONException {
		// The type must have a public no-argument constructor, or getConstructor throws
		// NoSuchMethodException.
		Object bean = type.getConstructor().newInstance();
		for (Method m : type.getMethods()) {
			String name = m.getName();
			// Keys are derived the same way as for getters: setReturnCode reads the key
			// "returnCode".
			if (!name.startsWith("set") || m.getParameterTypes().length != 1) {
				continue;
			}
			String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
			// A missing or null key leaves the field at its initial value. For example,
			// FreeTexiRspInfo keeps its empty list.
			if (!result.has(key) || result.isNull(key)) {
				continue;
			}
			Class<?> p = m.getParameterTypes()[0];
			// Only String, int, double and List parameters are filled. Setters of any other type
			// are passed over without error.
			if (p == String.class) {
				m.invoke(bean, result.getString(key));
			} else if (p == int.class) {
				m.invoke(bean, result.getInt(key));
			} else if (p == double.class) {
				m.invoke(bean, result.getDouble(key));
			} else if (List.class.isAssignableFrom(p)) {
				// The element type comes from the setter's generic signature:
				// List<FreeTexiRspBody> yields FreeTexiRspBody, and each array element is filled
				// as a new object of that type.
				Type item = ((ParameterizedType) m.getGenericParameterTypes()[0])
						.getActualTypeArguments()[0];
				JSONArray array = result.getJSONArray(key);
				List<Object> items = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					items.add(fill(array.getJSONObject(i), (Class<?>) item));
				}
				m.invoke(bean, items);
			}
		}
		return bean;
	}
}
