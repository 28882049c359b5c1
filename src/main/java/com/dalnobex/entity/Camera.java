/*
 * Data holder for one camera record: its id, city, address, stream url, picture address, latitude
 * and longitude, all kept as strings. Every field starts as an empty string, so a getter returns
 * "" rather than null until a setter runs. Setters store null as given.
 */
package com.dalnobex.entity;

/**
 * 摄像头类
 *
 */
public class Camera {
	
	/** 摄像头id */
	private String cameraId = "";
	
	/** 摄像头所在城市 */
	private String cameraCity = "";
	
	/** 摄像头所在地址 */
	private String cameraAddr = "";
	
	/** 摄像头url */
	private String cameraUrl = "";
	
	/** 摄像头图片地址 */
	private String cameraCodeAddr = "";
	
	/** 摄像头纬度 */
	private String cameraLat = "";
	
	/** 摄像头经度 */
	private String cameraLon = "";

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getCameraCity() {
		return cameraCity;
	}

	public void setCameraCity(String cameraCity) {
		this.cameraCity = cameraCity;
	}

	public String getCameraAddr() {
		return cameraAddr;
	}

	public void setCameraAddr(String cameraAddr) {
		this.cameraAddr = cameraAddr;
	}

	public String getCameraUrl() {
		return cameraUrl;
	}

	public void setCameraUrl(String cameraUrl) {
		this.cameraUrl = cameraUrl;
	}

	public String getCameraCodeAddr() {
		return cameraCodeAddr;
	}

	public void setCameraCodeAddr(String cameraCodeAddr) {
		this.cameraCodeAddr = cameraCodeAddr;
	}

	/**
	 * Latitude and longitude are kept as text, so callers must parse them before any numeric use.
	 */
	public String getCameraLat() {
		return cameraLat;
	}

	public void setCameraLat(String cameraLat) {
		this.cameraLat = cameraLat;
	}

	public String getCameraLon() {
		return cameraLon;
	}

	public void setCameraLon(String cameraLon) {
		this.cameraLon = cameraLon;
	}
	
	
}
