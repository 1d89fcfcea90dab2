/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * the gesture switches; nothing is drawn, so they are not kept.
 */
package com.baidu.mapapi.map;

public class UiSettings {

	public void setScrollGesturesEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
