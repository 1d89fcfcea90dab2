/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * a change of the map's centre and/or zoom, made by {@link MapStatusUpdateFactory}.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;
	final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
