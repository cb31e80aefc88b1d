/*
 * Forwards the three strings unchanged to the Unity player's static send call; nothing is checked
 * or caught here.
 */
package com.fenrono;

import com.unity3d.player.UnityPlayer;

/**
 * Passes a message to a Unity game object; only called when Manager.isUnityEngine() is true.
 */
public class UnityBridge {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
