/*
 * Posts a ready-made form body to a URL and returns the whole reply body decoded as UTF-8 text.
 */
package com.dalnobex.pub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以表单方式POST参数，返回应答内容
 */
public class HttpData {

	public String httpDataBack(String params, String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s is the connect timeout only; reading has no limit set here.
		conn.setConnectTimeout(15 * 1000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream os = conn.getOutputStream();
		// params must already be URL-encoded form text such as "a=1&b=2"; it is sent as UTF-8
		// bytes without further encoding.
		os.write(params.getBytes("utf-8"));
		os.close();
		// For HTTP error statuses (400 and above), getInputStream throws an IOException, so the
		// caller gets an exception instead of the error body.
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return new String(bos.toByteArray(), "utf-8");
	}
}
