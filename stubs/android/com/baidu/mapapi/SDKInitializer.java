/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * initialising the SDK does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
