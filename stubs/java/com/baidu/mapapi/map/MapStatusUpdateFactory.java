/*
 * Plain stand-in for the Baidu Map SDK's MapStatusUpdateFactory (the map SDK is not served).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status.target, status.zoom);
    }

    public static MapStatusUpdate newLatLng(LatLng point) {
        return new MapStatusUpdate(point, null);
    }
}
