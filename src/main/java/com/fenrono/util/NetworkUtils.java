/*
 * Asks the system connectivity service for the active network on every call, with no caching, and
 * reduces the answer to a type name or a connected-Wi-Fi flag.
 */
package com.fenrono.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * The active network's type name, e.g. "WIFI" or "MOBILE"; "none" without an active network.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo == null ? "none" : networkInfo.getTypeName();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // A Wi-Fi network that is active but not yet connected gives false, as does any mobile or
        // other network type.
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
