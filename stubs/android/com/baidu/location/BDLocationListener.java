/*
 * Stand-in for the Baidu location SDK (its location service and the device's GPS/Wi-Fi fixes can't be had here):
 * the callback a {@link LocationClient} reports each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
