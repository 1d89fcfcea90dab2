/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * a marker icon, kept as its drawable resource id.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
