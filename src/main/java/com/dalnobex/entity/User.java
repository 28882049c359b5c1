/*
 * Holds user credentials, a device id, and the returnCode and returnMsg strings of a reply, all as
 * plain properties with no logic.
 */
package com.dalnobex.entity;

public class User {
	private String business;
	private String method;
	private String userName;
	private String password;
	private String deviceId;
	private String returnCode;
	/**
	 * Like returnCode, this is only read back as text; nothing here checks or interprets it.
	 */
	private String returnMsg;

	/**
	 * The public no-argument constructor is what reflective filling, such as
	 * ImitationHttpClient.fill, needs to create an instance.
	 */
	public User() {
	}

	/**
	 * Sets only the two credentials. All other fields stay null, and getter-based serialization
	 * leaves null fields out.
	 */
	public User(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

}
