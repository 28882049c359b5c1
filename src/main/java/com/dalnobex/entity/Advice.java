/*
 * Holds eight string properties with public getters and setters and no other logic. Under
 * ImitationHttpClient-style mapping, each non-null getter becomes a JSON key of the same name, and
 * each setter can be filled from a reply key of that name.
 */
package com.dalnobex.entity;

public class Advice {

	/**
	 * These two are declared here directly rather than inherited from BaseReqInfo, but they
	 * produce the same JSON keys.
	 */
	private String business;
	private String method;
	private String telId;
	private String telNum;
	private String adviceType;
	private String adviceContent;
	private String programNo;
	/**
	 * Kept as text, not a boolean, so whatever string a reply carries is stored unchanged.
	 */
	private String addSuccess;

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

	public String getTelId() {
		return telId;
	}

	public void setTelId(String telId) {
		this.telId = telId;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public String getAdviceType() {
		return adviceType;
	}

	public void setAdviceType(String adviceType) {
		this.adviceType = adviceType;
	}

	public String getAdviceContent() {
		return adviceContent;
	}

	public void setAdviceContent(String adviceContent) {
		this.adviceContent = adviceContent;
	}

	public String getProgramNo() {
		return programNo;
	}

	public void setProgramNo(String programNo) {
		this.programNo = programNo;
	}

	public String getAddSuccess() {
		return addSuccess;
	}

	public void setAddSuccess(String addSuccess) {
		this.addSuccess = addSuccess;
	}

}
