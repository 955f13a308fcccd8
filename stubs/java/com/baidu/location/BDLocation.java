/*
 * Plain stand-in for the Baidu Location SDK's BDLocation (the location SDK is not served): one
 * location fix (bd09ll degrees, accuracy radius in metres, address, nearby places), as given to
 * LocationClient.setDeviceLocation.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final Address address;
    private final List<Poi> poiList;

    public BDLocation(double latitude, double longitude, float radius, String address, List<Poi> poiList) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = new Address(address);
        this.poiList = poiList != null ? poiList : new ArrayList<Poi>();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public Address getAddress() {
        return address;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
