/*
 * Wraps a Baidu LocationClient with a default set of options, listener registration and start and
 * stop control. The constructor creates the client with the default options, so listeners can be
 * registered and start() called right away. Start, stop and construction are synchronized on the
 * class lock.
 */
package com.velteza.smartlife.seller.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    private LocationClientOption locationOption;

    /**
     * Created once per helper instance; the class-level lock does not make the client shared
     * between instances.
     */
    public LocationClient client = null;

    public LocationHelper(Context context) {
        synchronized (LocationHelper.class) {
            if (client == null) {
                client = new LocationClient(context);
                client.setLocOption(getDefaultLocationClientOption());
            }
        }
    }

    public boolean registerListener(BDLocationListener listener) {
        boolean isSuccess = false;
        if (listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * Stops a running client before applying the new option and does not restart it, so the caller
     * must call start() again. A null option returns false and leaves the client unchanged.
     */
    public boolean setLocationOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            if (client.isStarted())
                client.stop();
            client.setLocOption(option);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Built once and cached, so later calls return the same object and any changes made to it
     * remain. Requests high accuracy, bd09ll coordinates and a fix every 3000 ms, with address,
     * location description and POI list.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (locationOption == null) {
            locationOption = new LocationClientOption();
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationOption.setCoorType("bd09ll");
            locationOption.setScanSpan(3000);
            locationOption.setIsNeedAddress(true);
            locationOption.setIsNeedLocationDescribe(true);
            locationOption.setNeedDeviceDirect(true);
            locationOption.setLocationNotify(false);
            locationOption.setIgnoreKillProcess(true);
            locationOption.setIsNeedLocationDescribe(true);
            locationOption.setIsNeedLocationPoiList(true);
            locationOption.SetIgnoreCacheException(false);
        }
        return locationOption;
    }

    /**
     * Starts only when the client exists and is not already running, so repeated calls are
     * harmless; stop() mirrors this check.
     */
    public void start() {
        synchronized (LocationHelper.class) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (LocationHelper.class) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }

}
