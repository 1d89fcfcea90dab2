/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * a marker icon; nothing is drawn, so it holds nothing.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
