/*
 * Reply to the vacant-taxi query: a return code string and the list of taxis found.
 */
package com.dalnobex.taxi;

import java.util.ArrayList;
import java.util.List;

/**
 * 空车查询应答：返回码（1为成功）和空车列表
 */
public class FreeTexiRspInfo {
	private String returnCode;	//返回码
	/**
	 * Starts as an empty list, so a reply without this key leaves an empty list rather than null.
	 * A reply that has the key replaces the list entirely.
	 */
	private List<FreeTexiRspBody> freeTexiRspBodyList = new ArrayList<FreeTexiRspBody>();	//空车列表
	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	public List<FreeTexiRspBody> getFreeTexiRspBodyList() {
		return freeTexiRspBodyList;
	}
	public void setFreeTexiRspBodyList(List<FreeTexiRspBody> freeTexiRspBodyList) {
		this.freeTexiRspBodyList = freeTexiRspBodyList;
	}
}
