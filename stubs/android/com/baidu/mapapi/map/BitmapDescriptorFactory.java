/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * makes a {@link BitmapDescriptor} from a drawable resource id.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
