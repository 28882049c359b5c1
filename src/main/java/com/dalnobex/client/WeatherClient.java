/*
 * Requests weather data from the server: getWeatherInfo writes a fixed business tag and the method
 * name getPtWeatherInfo into the passed WeatherReturnInfo, posts it through the inherited doPost
 * and casts the returned object back to WeatherReturnInfo.
 */
package com.dalnobex.client;

import android.content.Context;

import com.dalnobex.entity.WeatherReturnInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class WeatherClient  extends ImitationHttpClient {

	 private final String BUSINESS = "WeatherClient";

	public WeatherClient(Context activity,String urlServer ) 
	{
		super(activity,urlServer);
	}

	public WeatherReturnInfo  getWeatherInfo(WeatherReturnInfo weather) 
	throws SecurityException, IllegalArgumentException,
	ClientProtocolException, NoSuchMethodException, IllegalAccessException,
	InvocationTargetException, JSONException, InstantiationException,
	IOException, ParseException
	{
		// These setters change the caller's object, not a copy, so the argument keeps the business
		// and method values after the call.
		weather.setBusiness(BUSINESS);
		weather.setMethod("getPtWeatherInfo");	
		return(WeatherReturnInfo) doPost(weather,WeatherReturnInfo.class);
	}
	
	

}
