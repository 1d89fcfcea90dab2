/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * builds {@link MapStatusUpdate}s; a bounds update centres the map on the middle of the bounds.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, null);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		return new MapStatusUpdate(new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
				(bounds.northeast.longitude + bounds.southwest.longitude) / 2), null);
	}
}
