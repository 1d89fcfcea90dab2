/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * a view shown over a point of the map; nothing is drawn, so it holds nothing.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public InfoWindow(View view, LatLng position, int yOffset) {
	}
}
