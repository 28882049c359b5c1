/*
 * Carries five string properties with plain getters and setters: the call selectors business and
 * method, plus tel, deviceId and verificationCode. Under getter-based serialization, only the
 * properties that were set become keys.
 */
package com.dalnobex.entity;

public class SmsInfo {

	private String business;
	private String method;
	private String tel;
	private String deviceId;
	/**
	 * Null until set, and a null value is left out of any request built from the getters.
	 */
	private String verificationCode;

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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

}
