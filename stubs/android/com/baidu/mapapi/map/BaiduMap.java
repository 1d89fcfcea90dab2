/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * nothing is drawn; the overlays, info window and location layer are kept in plain fields.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public final UiSettings uiSettings = new UiSettings();
	public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	public InfoWindow infoWindow;
	public MyLocationData myLocationData;

	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void setMapStatus(MapStatusUpdate update) {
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
