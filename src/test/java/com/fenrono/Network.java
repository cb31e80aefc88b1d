/*
 * Replaces the active network on the Robolectric connectivity manager for the given context;
 * NetworkUtils and the code under test then read that network.
 */
package com.fenrono;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Sets the device's active network, named as a real device names it; a null name for none. */
public class Network {
    public static void set(Context context, int type, String typeName) {
        NetworkInfo info = null;
        if (typeName != null) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            // The factory takes no type name, so the field is written by reflection; getTypeName
            // then returns, for example, WIFI.
            ReflectionHelpers.setField(info, "mTypeName", typeName);
        }
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }
}
