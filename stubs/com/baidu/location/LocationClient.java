package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client, a device service that cannot be had here. start()
 * hands each registered listener the location that a test set with setDeviceLocation; none set,
 * null.
 */
public class LocationClient {

    private static BDLocation deviceLocation;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    /** For tests only: the location that the device reports. */
    public static void setDeviceLocation(BDLocation location) {
        deviceLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(deviceLocation);
        }
    }
}
