/*
 * Classifies the current connection as none, wifi or mobile from the active network.
 */
package com.selvario.lzsy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * @return NetworkChangeReceiver.NETWORK_NONE, NETWORK_MOBILE or NETWORK_WIFI
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like no active network, so both end as
        // NETWORK_NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkChangeReceiver.NETWORK_NONE;
        }
        // Any connected type other than wifi, such as ethernet, is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkChangeReceiver.NETWORK_WIFI : NetworkChangeReceiver.NETWORK_MOBILE;
    }
}
