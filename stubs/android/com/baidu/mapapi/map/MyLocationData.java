/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * the user's position for the map's location layer; nothing is drawn, so it holds nothing.
 */
package com.baidu.mapapi.map;

public class MyLocationData {

	public static class Builder {

		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
