/*
 * Plain holder for weather text: temperature, wind power and a status string, plus business and
 * method. Every value is a String, so units and formats stay whatever text was stored.
 */
package com.dalnobex.entity;

public class WeatherReturnInfo {

	private String business;
	private String method;
	private String temperature;
	private String windPower;
	/**
	 * With setter-name mapping such as ImitationHttpClient.fill, the matching JSON key is exactly
	 * "weatherStutas".
	 */
	private String weatherStutas;

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		// Kept as text, so no number parsing happens here.
		this.temperature = temperature;
	}

	public String getWindPower() {
		return windPower;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public String getWeatherStutas() {
		return weatherStutas;
	}

	public void setWeatherStutas(String weatherStutas) {
		this.weatherStutas = weatherStutas;
	}

}
