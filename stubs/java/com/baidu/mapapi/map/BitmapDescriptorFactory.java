/*
 * Plain stand-in for the Baidu Map SDK's BitmapDescriptorFactory (the map SDK is not served): the
 * stand-in map draws no icons, so the source is not kept.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
