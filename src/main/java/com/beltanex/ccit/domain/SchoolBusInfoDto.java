/*
 * Describes one school bus departure: time, starting point, destination campus and number of
 * buses. startTime is a string, so no time parsing happens here, and carCount is an Integer that
 * reads null until set.
 */
package com.beltanex.ccit.domain;

/**
 * 校车时刻
 */
public class SchoolBusInfoDto {

	/** 发车时间 */
	private String startTime;
	/** 发车地点 */
	private String startAddress;
	/** 目的地（校区） */
	private String destination;
	/** 车辆数 */
	private Integer carCount;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public Integer getCarCount() {
		return carCount;
	}

	public void setCarCount(Integer carCount) {
		this.carCount = carCount;
	}

}
