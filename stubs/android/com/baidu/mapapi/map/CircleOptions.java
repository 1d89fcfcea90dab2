/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * a filled circle: its centre, radius in metres and fill colour (nothing is drawn, so they are not kept).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

	public CircleOptions fillColor(int fillColor) {
		return this;
	}

	public CircleOptions center(LatLng center) {
		return this;
	}

	public CircleOptions radius(int radius) {
		return this;
	}
}
