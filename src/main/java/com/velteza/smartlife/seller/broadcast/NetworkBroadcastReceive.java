/*
 * Checks the active network on each broadcast it receives and shows a no-network toast when none
 * is reported.
 */
package com.velteza.smartlife.seller.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.util.ToastUtil;

public class NetworkBroadcastReceive extends BroadcastReceiver {
    private NetworkInfo networkInfo;
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no default network is connected, which is the
        // only case handled; the result stays in the field between broadcasts.
        networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null == networkInfo){
            ToastUtil.showToast(context.getResources().getString(R.string.no_net_tips));
        }
    }
}
