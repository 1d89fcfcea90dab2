/*
 * Stand-in for the Baidu location SDK (its location service and the device's GPS/Wi-Fi fixes can't be had here):
 * one fix as {@link LocationClient} reports it. A failed fix has the real client's "no location" type and
 * coordinates of 4.9E-324, as the real one does.
 */
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;

	BDLocation(int locType, double latitude, double longitude, float radius, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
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
