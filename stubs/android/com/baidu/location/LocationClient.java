/*
 * Stand-in for the Baidu location SDK (its location service and the device's GPS/Wi-Fi fixes can't be had here).
 * On start() and requestLocation() it reports one fix to its listeners on the main looper, as the real client does.
 * The fix comes from the system properties ccit.location.lat, ccit.location.lng, ccit.location.radius (metres) and
 * ccit.location.addr, read at each report; without lat/lng it reports the real client's "no location" fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	/** @return 0 when a fix is on its way, 1 when the client is not started (as the real client) */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentFix();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation currentFix() {
		String lat = System.getProperty("ccit.location.lat");
		String lng = System.getProperty("ccit.location.lng");
		if (lat == null || lng == null) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f, null);
		}
		float radius = Float.parseFloat(System.getProperty("ccit.location.radius", "0"));
		return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng), radius,
				System.getProperty("ccit.location.addr"));
	}
}
