/*
 * Fetches a whole response body as a byte array. The public a hands url, paramsMap and an empty
 * name-value list to b.a, whose boolean result picks b.a or b.b to build the request; the private
 * a runs it through f.execute and copies the entity into memory.
 */
package com.esri.core.internal.b.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;

/** 
 * fetch the byte array data with an HTTP request built from the given parameters
 */
public class a extends b {
	private static final long serialVersionUID = 1L;

	public static byte[] a(String url,
			Map<String, String> paramsMap) throws Exception {

		HttpUriRequest httpRequest = null;
		try {
			final List<NameValuePair> params = new ArrayList<NameValuePair>();

			if (b.a(url, paramsMap, params)) {
				httpRequest = b.a(url, params);
			} else {
				httpRequest = b.b(url, params);
			}

			return a(httpRequest);
		} catch (Exception ex) {
			if (httpRequest != null) {
				httpRequest.abort();
			}
			throw ex;
		}
	}
	
	private static final byte[] a(HttpUriRequest httpRequest) throws ClientProtocolException, IOException{
		HttpEntity entity = null;
		ByteArrayOutputStream bout = null;
		try{
			entity = f.execute(httpRequest).getEntity();
			bout = new ByteArrayOutputStream();
			entity.writeTo(bout);
			byte[] bytes = bout.toByteArray();
			bout.flush();
			
			return bytes;
		}finally{
			if(bout != null){
				bout.close();
			}
			
			// Runs whether or not the copy succeeded, so the entity's content is released.
			if(entity != null){
				entity.consumeContent();
			}
		}
	}

}
