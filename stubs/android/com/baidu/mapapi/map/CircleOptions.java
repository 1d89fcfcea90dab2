/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * a filled circle: its centre, radius in metres and fill colour.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

	public int fillColor;
	public LatLng center;
	public int radius;

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}
}
