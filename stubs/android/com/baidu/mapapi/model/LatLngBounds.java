/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * the box around the points given to its Builder; nothing is drawn, so it holds nothing.
 */
package com.baidu.mapapi.model;

public class LatLngBounds {

	public static class Builder {

		public Builder include(LatLng point) {
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds();
		}
	}
}
