/*
 * Plain stand-in for the Baidu Map SDK's BitmapDescriptor (the map SDK is not served): a marker
 * icon, never drawn by the stand-in map.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
