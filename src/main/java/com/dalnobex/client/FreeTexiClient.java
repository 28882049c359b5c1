/*
 * Queries the platform for vacant taxis. The request is stamped with a fixed business name and the
 * method name "getFreeTexiList", then sent through the inherited doPost, which returns the reply
 * parsed into a FreeTexiRspInfo.
 */
package com.dalnobex.client;

import android.content.Context;

import com.dalnobex.taxi.FreeTexiReqInfo;
import com.dalnobex.taxi.FreeTexiRspInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class FreeTexiClient extends ImitationHttpClient {

	/**
	 * Written into the business field of every request this client sends.
	 */
	private final String BUSINESS = "FreeTexiClient";

	public FreeTexiClient(Context activity, String urlServer) {
		super(activity, urlServer);
	}

	// 查询可视范围内的空车
	public FreeTexiRspInfo getFreeTexiList(FreeTexiReqInfo reqInfo)
			throws SecurityException, IllegalArgumentException,
			ClientProtocolException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException, JSONException,
			InstantiationException, IOException, ParseException {
		// Both fields are overwritten here, so the caller only needs to fill the query fields of
		// the request.
		reqInfo.setBusiness(BUSINESS);
		reqInfo.setMethod("getFreeTexiList");
		return (FreeTexiRspInfo) doPost(reqInfo, FreeTexiRspInfo.class);
	}
}
