/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * a marker: its position and icon (nothing is drawn, so they are not kept).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
