/*
 * Plain stand-in for the Baidu Location SDK's BDLocationListener (the location SDK is not served):
 * gets the fixes a started LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
