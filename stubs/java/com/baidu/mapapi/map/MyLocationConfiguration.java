/*
 * Plain stand-in for the Baidu Map SDK's MyLocationConfiguration (the map SDK is not served): how
 * the device location would be drawn; the stand-in map draws nothing, so nothing is kept.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }

    public enum LocationMode {
        NORMAL
    }
}
