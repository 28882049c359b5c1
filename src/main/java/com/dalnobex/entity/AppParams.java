/*
 * Holds the settings for one app entry: a display name, an image resource id, and site, column,
 * app and platform identifiers. Ticket, msisdn and email are filled only through setters. The
 * class is Serializable, and toString turns the request fields into one ampersand-joined key=value
 * string.
 */
package com.dalnobex.entity;

import java.io.Serializable;

/**
 *	说明：	应用一体机参数类
 *	
 */
public class AppParams implements Serializable {

	private static final long serialVersionUID = 7452405486956168832L;

	private String siteId;
	private String msisdn;
	private String ticket;
	private String columnId;
	private String email;
	private String app_id;
	/**
	 * Starts as "0" only for the no-arg constructor; the six-argument constructor overwrites it
	 * with the value passed, even null.
	 */
	private String platformid = "0"; // 平台标示
	private String appName;
	private int appImgResId;
	
	public AppParams(){
		
	}

	/**
	 * Ticket, msisdn and email stay null here, and toString writes them as empty values.
	 */
	public AppParams(String appName,int appImgResId,String siteId, String columnId, String app_id,String  platformid) {
		this.siteId = siteId;
		this.columnId = columnId;
		this.app_id = app_id;
		this.platformid= platformid;
		this.appName = appName; 
		this.appImgResId = appImgResId;
	}

	public int getAppImgResId() {
		return appImgResId;
	}

	public void setAppImgResId(int appImgResId) {
		this.appImgResId = appImgResId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getSiteId() {
		return siteId;
	}
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	public String getColumnId() {
		return columnId;
	}
	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getPlatformid() {
		return platformid;
	}

	public void setPlatformid(String platformid) {
		this.platformid = platformid;
	}

	@Override
	public String toString() {
		// Writes ticket, columnId, siteId, msisdn, email, app_id and platformid in this fixed
		// order, with null written as empty; appName and appImgResId are left out. For example,
		// new AppParams("a", 1, "s", "c", "x", "2") gives
		// "ticket=&columnId=c&siteId=s&msisdn=&email=&app_id=x&platformid=2".
		StringBuffer sb = new StringBuffer();
		sb.append("ticket=" + (ticket == null ? "" : ticket));
		sb.append("&columnId=" + (columnId == null ? "" : columnId));
		sb.append("&siteId=" + (siteId == null ? "" : siteId));
		sb.append("&msisdn=" + (msisdn == null ? "" : msisdn));
		sb.append("&email=" + (email == null ? "" : email));
		sb.append("&app_id=" + (app_id == null ? "" : app_id));
		sb.append("&platformid=" + (platformid == null ? "" : platformid));
		return sb.toString();
	}

}
