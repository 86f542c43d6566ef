/*
 * Classifies the active network into one of four int codes. It returns NETWORK_NONE when there is
 * no ConnectivityManager, no active network, or a network that is not connected; otherwise it
 * returns wifi, mobile, or NETWORK_OTHER for every other type.
 */
package com.seltedor.onego;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether, and through what, the device is connected.
 */
public class NetUtil {

    /**
     * The values are plain codes with no ordering; compare results against the constants.
     */
    public static final int NETWORK_WIFI = 0;
    public static final int NETWORK_NONE = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    public static int getNetWorkStart(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }
}
