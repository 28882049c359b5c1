/*
 * Stand-in for the ArcGIS SDK's request helper (the base of com.esri.core.internal.b.a.a),
 * written from this app's calls; not the SDK's code.
 */
package com.esri.core.internal.b.a;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

public class b implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Longest URL (query included) still sent as a GET; longer requests are POSTed. */
	static final int MAX_GET_URL_LENGTH = 1024;

	/**
	 * The shared client; it follows the JVM's proxy settings (http.proxyHost, http.proxyPort).
	 * Plain http only: its own connection manager keeps the builder off the SSL classes, which
	 * Android's old built-in copy of this library shadows on the host.
	 */
	protected static final HttpClient f = HttpClientBuilder.create().useSystemProperties()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.build();

	/**
	 * Copies every parameter into out and says whether the request fits in a GET.
	 * No parameters: nothing is copied and a GET fits.
	 */
	protected static boolean a(String url, Map<String, String> params, List<NameValuePair> out) {
		if (params == null) {
			return true;
		}
		for (Map.Entry<String, String> param : params.entrySet()) {
			out.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		return withQuery(url, out).length() < MAX_GET_URL_LENGTH;
	}

	/** The GET for url with the parameters as its query. */
	protected static HttpUriRequest a(String url, List<NameValuePair> params) {
		return new HttpGet(withQuery(url, params));
	}

	/** The POST for url with the parameters as a UTF-8 form body. */
	protected static HttpUriRequest b(String url, List<NameValuePair> params) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
		return post;
	}

	private static String withQuery(String url, List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		String query = URLEncodedUtils.format(params, StandardCharsets.UTF_8);
		if (url.indexOf('?') < 0) {
			return url + "?" + query;
		}
		if (url.endsWith("?") || url.endsWith("&")) {
			return url + query;
		}
		return url + "&" + query;
	}
}
