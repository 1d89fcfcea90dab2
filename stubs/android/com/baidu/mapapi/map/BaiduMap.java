/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * nothing is drawn; the map status, overlays, info window and location layer are kept in plain fields.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public boolean myLocationEnabled;
	public final UiSettings uiSettings = new UiSettings();
	public LatLng center;
	public float zoom;
	public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	public InfoWindow infoWindow;
	public MyLocationData myLocationData;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}
}
