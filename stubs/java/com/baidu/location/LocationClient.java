/*
 * Plain stand-in for the Baidu Location SDK's LocationClient (the location service is not served):
 * it reports the device location set through setDeviceLocation, which tests and the start call,
 * and nothing while none is set. A client reports once when started and again on each new device
 * location while started; listeners get the fix on the main looper.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final List<LocationClient> startedClients = new ArrayList<>();
    private static BDLocation deviceLocation;

    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    /**
     * Stand-in entry (tests, the start): where the device is; null means no fix.
     */
    public static synchronized void setDeviceLocation(BDLocation location) {
        deviceLocation = location;
        for (LocationClient client : new ArrayList<>(startedClients)) {
            client.report();
        }
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        synchronized (LocationClient.class) {
            return startedClients.contains(this);
        }
    }

    public void start() {
        synchronized (LocationClient.class) {
            if (!startedClients.contains(this)) {
                startedClients.add(this);
                report();
            }
        }
    }

    public void stop() {
        synchronized (LocationClient.class) {
            startedClients.remove(this);
        }
    }

    private void report() {
        final BDLocation location = deviceLocation;
        if (location == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isStarted()) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }
}
