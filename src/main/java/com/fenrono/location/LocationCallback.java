/*
 * Receives each LocationData that LocationProvider produces, empty fallbacks included.
 */
package com.fenrono.location;

public interface LocationCallback {
    void onLocationResult(LocationProvider.LocationData data);
}
