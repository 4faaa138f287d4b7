/*
 * Set of device and app fields, each with a getter and setter, that is turned into JSON for
 * reporting.
 */
package com.nordalix.mybus.entity;

/**
 * 上报给用户中心的设备信息（fastjson 按 getter 序列化后 DES 加密）
 */
public class DeviceInfo {
	private String appCode;
	private String appVersion;
	private String model;
	private String brand;
	private String osVersion;
	private String deviceName;
	private String deviceId;
	/**
	 * exchange is a primitive boolean, so it is false until set, while the string fields start
	 * null.
	 */
	private boolean exchange;
	private String opType;
	private String randCode;

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * The boolean getter uses the get prefix rather than is; getter-based serializers still treat
	 * it as the property exchange.
	 */
	public boolean getExchange() {
		return exchange;
	}

	public void setExchange(boolean exchange) {
		this.exchange = exchange;
	}

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public String getRandCode() {
		return randCode;
	}

	public void setRandCode(String randCode) {
		this.randCode = randCode;
	}
}
