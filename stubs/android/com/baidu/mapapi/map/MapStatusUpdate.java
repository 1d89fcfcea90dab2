/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * a change of the map's centre and/or zoom, made by {@link MapStatusUpdateFactory}; nothing is drawn, so it
 * holds nothing.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
