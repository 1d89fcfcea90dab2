/*
 * Stand-in for the Baidu map SDK (its map renderer and tile service can't be had here):
 * the common type of what {@link BaiduMap#addOverlay} takes.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
