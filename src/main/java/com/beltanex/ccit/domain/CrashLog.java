/*
 * Gathers one crash report: app and system versions, device identity, maker and model, network
 * country and operator, phone number and type, the user id and the exception text. Every field is
 * stored as given, with no length limit or validation, so a very long crashInfo or a null field
 * passes through unchanged. systemName is numeric while systemVersion is free text.
 */
package com.beltanex.ccit.domain;

/**
 * 崩溃日志
 */
public class CrashLog {

	/** 应用版本 */
	private String appVersion;
	/** 设备识别码 */
	private String deviceId;
	/** 设备厂商 */
	private String deviceManufacturer;
	/** 设备型号 */
	private String deviceModel;
	/** 网络国家代码 */
	private String networkCountryIso;
	/** 网络运营商 */
	private String networkOperatorName;
	/** 手机号码 */
	private String phoneNumber;
	/** 手机制式 */
	private String phoneType;
	/** 系统：1 Android */
	private Integer systemName;
	/** 系统版本 */
	private String systemVersion;
	/** 用户id */
	private Integer userId;
	/** 异常信息 */
	private String crashInfo;

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getNetworkCountryIso() {
		return networkCountryIso;
	}

	public void setNetworkCountryIso(String networkCountryIso) {
		this.networkCountryIso = networkCountryIso;
	}

	public String getNetworkOperatorName() {
		return networkOperatorName;
	}

	public void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}

	/**
	 * The phone number is a string, so leading zeros and a leading + are kept intact.
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	/**
	 * Any Integer is accepted here; nothing restricts it to the documented code.
	 */
	public Integer getSystemName() {
		return systemName;
	}

	public void setSystemName(Integer systemName) {
		this.systemName = systemName;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	/**
	 * userId is an Integer, so a report can carry null when no user id is set.
	 */
	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/**
	 * Holds the whole exception text in one string; nothing here trims or splits it.
	 */
	public String getCrashInfo() {
		return crashInfo;
	}

	public void setCrashInfo(String crashInfo) {
		this.crashInfo = crashInfo;
	}

}
