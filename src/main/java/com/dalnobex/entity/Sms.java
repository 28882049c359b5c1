/*
 * Holds business, method and a verification status string per instance. It also has one static
 * string, verificationCodeComp, which starts empty and is shared by every Sms object for the life
 * of the process rather than stored per instance.
 */
package com.dalnobex.entity;

public class Sms {
	private String business;
	private String method;
	/**
	 * Stored as text exactly as set, with no fixed set of values enforced here.
	 */
	private String verificationStatus;

	/** 最近一次发送的短信验证码 */
	public static String verificationCodeComp = "";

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

	public String getVerificationStatus() {
		return verificationStatus;
	}

	public void setVerificationStatus(String verificationStatus) {
		this.verificationStatus = verificationStatus;
	}

}
