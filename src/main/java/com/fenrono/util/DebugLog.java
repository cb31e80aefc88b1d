/*
 * Debug logging that stays silent until setEnabled(true); when on, each message goes to logcat
 * tagged "TJAP_" plus the caller's class name and, under Unity, is also sent to the Unity object
 * "Main Camera".
 */
package com.fenrono.util;

import android.util.Log;

import com.fenrono.Manager;
import com.fenrono.UnityBridge;

public class DebugLog {
	private static String TAG = "TJAP_";
	private static boolean enabled = false;

	public static void setEnabled(boolean showLog){
		enabled = showLog;
	}

	public static void info(Object obj, String msg) {
		if (enabled){
			// The tag uses the runtime class of obj: a Class object gives "TJAP_java.lang.Class",
			// and this inside an anonymous Runnable gives that Runnable's class name.
			Log.i(TAG + obj.getClass().getName(), msg);
			if (Manager.isUnityEngine()){
				UnityBridge.UnitySendMessage("Main Camera", "OnRecieveLog", obj.getClass().getName() + "：" + msg);
			}
		}
    }
    
    public static void error(Object obj, String msg) {
    	if (enabled){
    		Log.e(TAG + obj.getClass().getName(), msg);
    		if (Manager.isUnityEngine()){
    			UnityBridge.UnitySendMessage("Main Camera", "OnRecieveLog", obj.getClass().getName() + "：" + msg);
    		}
    	}
    }
}
