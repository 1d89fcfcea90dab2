/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * the gesture switches, kept as set.
 */
package com.baidu.mapapi.map;

public class UiSettings {

	public boolean scrollGesturesEnabled = true;
	public boolean zoomGesturesEnabled = true;

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}
}
