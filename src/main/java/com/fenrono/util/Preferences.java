/*
 * Lazily created singleton over the private "TJAPDATA" SharedPreferences file. Whichever getter
 * runs first decides where the prefs come from; later calls return that same instance and ignore
 * any activity passed. Writes use commit, which writes synchronously and returns whether it
 * succeeded.
 */
package com.fenrono.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenrono.Manager;

public class Preferences {

    private SharedPreferences prefs;
    
    private static Preferences instance = null;

    private Preferences()
    {
    	// Manager.getActivity must return an activity when getInstance first runs.
    	prefs = Manager.getActivity().getSharedPreferences("TJAPDATA",Context.MODE_PRIVATE);
    }
    
    private Preferences( Activity activity){
    	prefs =  activity.getSharedPreferences("TJAPDATA", Context.MODE_PRIVATE);
    }
    
    public static Preferences getInstance(){
    	if (instance == null){
    		instance = new Preferences();
    	}
    	return instance;
    }
    
    public static Preferences getInstanceWithActivity (Activity activity){
    	if (instance == null){
    		instance = new Preferences( activity);
    	}
    	return instance;
    }
    
    public boolean getBoolean(String key){
    	// Missing keys read as false.
    	return prefs.getBoolean(key, false);
    }
    
    public boolean setBoolean(String key, boolean value){
    	SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		return editor.commit();
    }

    public String getString(String key){
        // A missing key returns the text "null", not a null reference.
        return  prefs.getString(key, "null");
    }
    public boolean putString(String key, String value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

}
