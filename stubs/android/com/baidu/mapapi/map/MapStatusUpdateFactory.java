/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * builds {@link MapStatusUpdate}s.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate();
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate();
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		return new MapStatusUpdate();
	}
}
