package com.unity3d.player;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which cannot be had here. UnitySendMessage writes each
 * message to the Android log under the tag "Unity", so a run can read what reached Unity.
 */
public class UnityPlayer {

    public UnityPlayer(Context context) {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; Unity calls the method on the named GameObject.
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
