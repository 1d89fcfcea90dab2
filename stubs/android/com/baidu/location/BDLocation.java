/*
 * Stand-in for the Baidu location SDK (its location service and the device's GPS/Wi-Fi fixes can't be had here):
 * one fix as {@link LocationClient} reports it. A failed fix has coordinates of 4.9E-324, as the real one does.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;

	BDLocation(double latitude, double longitude, float radius, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy of the fix in metres. */
	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** Heading of the device; there is no compass here, so -1 (unknown). */
	public float getDirection() {
		return -1f;
	}
}
