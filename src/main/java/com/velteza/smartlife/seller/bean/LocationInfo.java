/*
 * Parcelable holder of a picked map location, so that it can travel in an Intent extra.
 * writeToParcel and the Parcel constructor handle the same five fields in the same order:
 * latitude, longitude, address, poi and zoom.
 */
package com.velteza.smartlife.seller.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图上选取的位置：经纬度、地址、第一个POI名称和地图缩放级别
 */
public class LocationInfo implements Parcelable {
    private double latitude;
    private double longitude;
    private String address;
    private String poi;
    /**
     * Zoom level as text; MapActivity fills it with String.valueOf of the map's float zoom.
     */
    private String zoom;

    public LocationInfo() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later value.
     */
    protected LocationInfo(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        poi = in.readString();
        zoom = in.readString();
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeString(poi);
        dest.writeString(zoom);
    }

    @Override
    public int describeContents() {
        // The content holds no file descriptors, so no special flags are set.
        return 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public String getZoom() {
        return zoom;
    }

    public void setZoom(String zoom) {
        this.zoom = zoom;
    }
}
