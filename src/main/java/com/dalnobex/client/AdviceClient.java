/*
 * Sends a feedback entity to the server: addAdvice writes a fixed business tag and the method name
 * saveAdvice into the passed Advice, posts it through the inherited doPost and casts the returned
 * object to Advice.
 */
package com.dalnobex.client;

import android.content.Context;

import com.dalnobex.entity.Advice;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AdviceClient extends ImitationHttpClient 
{
	 private final String BUSINESS = "FeekBackClient";

	public AdviceClient(Context activity,String urlServer ) 
	{
		super(activity,urlServer);
	}

	public Advice addAdvice(Advice advice) 
	throws SecurityException, IllegalArgumentException,
	ClientProtocolException, NoSuchMethodException, IllegalAccessException,
	InvocationTargetException, JSONException, InstantiationException,
	IOException, ParseException
	{
		// Both fields are written onto the caller's object, so the argument itself is changed
		// before it is posted.
		advice.setBusiness(BUSINESS);
		advice.setMethod("saveAdvice");	
		return (Advice) doPost(advice,Advice.class);
	}
	
}
