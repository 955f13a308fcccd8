/*
 * Plain stand-in for the Baidu Map SDK's MapStatusUpdate (the map SDK is not served): a new centre
 * and, when given, a new zoom.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target, zoom != null ? zoom : status.zoom);
    }
}
