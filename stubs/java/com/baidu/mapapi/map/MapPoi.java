/*
 * Plain stand-in for the Baidu Map SDK's MapPoi (the map SDK is not served): a point of interest
 * tapped on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    private final LatLng position;

    public MapPoi(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
