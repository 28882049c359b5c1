/*
 * Holds the business and method fields shared by requests. Its public getters mean reflective
 * serialization sends both alongside the fields of any subclass.
 */
package com.dalnobex.taxi;

/**
 * 平台接口请求的公共部分：业务类名和方法名
 */
public class BaseReqInfo {
	private String business;	//业务
	private String method;	//方法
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
}
