/*
 * Logging that is on by default: each message goes to logcat under "TJAP", or under Unity to
 * "Unity_TJAP" plus a Unity message, and the public enabled flag switches it all off.
 */
package com.fenrono.util;

import android.util.Log;

import com.fenrono.Manager;
import com.fenrono.UnityBridge;

public class Logger {
    private static String TAG = "TJAP";
    private static String unityTag = "Unity_TJAP";
    public static boolean enabled = true;

    public static void log(String str) {
    	if (enabled){
	    	if (Manager.isUnityEngine()){
	    		Log.i(unityTag, str);
	    		// TAG doubles as the name of the Unity receiver object.
	    		UnityBridge.UnitySendMessage(TAG, "OnRecieveLog", str);
	        }  
	        else {
	        	Log.i(TAG, str);
	        }
    	}
    }
    
    public static void logError(String str) {
    	if (enabled){
	    	if (Manager.isUnityEngine()){
	    		Log.e(unityTag, str);
	    		UnityBridge.UnitySendMessage(TAG, "OnRecieveLog", str);
	        }  
	        else {
	        	Log.e(TAG, str);
	        }
    	}
    }
}
