/*
 * Keeps the state the SDK reads globally: init stores the activity and the channel key in static
 * fields. Until init runs, getActivity returns null and config.channelKey stays null, and a second
 * init replaces both values.
 */
package com.fenrono;

import android.app.Activity;

/**
 * Holds what the SDK's caller hands in once, before any other call: the activity and the channel
 * key.
 */
public class Manager {

    public static class Config {
        public String channelKey;
    }

    public static final Config config = new Config();
    private static Activity activity;

    public static void init(Activity activity, String channelKey) {
        Manager.activity = activity;
        config.channelKey = channelKey;
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * True when the Unity player is on the class path, that is when the caller is a Unity game.
     */
    public static boolean isUnityEngine() {
        try {
            // The class is looked up by name, so this class has no compile-time reference to the
            // Unity player; a missing class is simply the non-Unity case.
            Class.forName("com.unity3d.player.UnityPlayer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
