/*
 * Collects a one-time snapshot of device identity, SIM, network, screen, locale, memory and CPU
 * details, and renders it either as a dash-joined string or as a flat JSON-style object. All work
 * happens in the constructor; toString and toJson only read the fields afterwards. The telephony
 * and connectivity lookups are wrapped so that a failure leaves those fields null instead of
 * aborting construction. LocationProvider embeds the toJson output in every location it reports.
 */
package com.fenrono.location;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.fenrono.util.DeviceUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = 6052268655231655894L;
    private String deviceId;
    private String androidId;
    private String simId;
    private String imei;
    private String ims;
    private String phoneModel;
    private String productModel;
    private String osVersion;
    private String networkType;
    private String totalMemory;
    private String availMemory;
    private String cpuInfo;
    private String macAddress;
    private String resolution;
    private String language;
    private String timeZone;
    private String simCountry;

    public DeviceInfo(Context context) {
        deviceId = DeviceUtil.getDeviceId(context);
        androidId = DeviceUtil.getAndroidId(context);
        macAddress = DeviceUtil.getMacAddress(context);
        totalMemory = DeviceUtil.getTotalMemory(context);
        availMemory = DeviceUtil.getAvailMemory(context);
        cpuInfo = DeviceUtil.getCpuInfo();
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any Throwable, such as a missing permission, skips the rest of this block, so if
        // getLine1Number throws then imei, ims and simCountry all stay null too.
        try {
            simId = telManager.getLine1Number();
            imei = telManager.getDeviceId();
            ims = telManager.getSubscriberId();
            simCountry = telManager.getSimCountryIso();
        } catch (Throwable e) {
        }
        // Release name and API level joined by a colon, e.g. "9:28".
        osVersion = Build.VERSION.RELEASE + ":" + Build.VERSION.SDK_INT;
        productModel = Build.MODEL;
        // phoneModel holds the brand while productModel holds the model name.
        phoneModel = Build.BRAND;
        ConnectivityManager cm;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            // With no active network the type stays null.
            networkType = net != null ? net.getTypeName() : null;
        } catch (Exception e) {
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel size in the current orientation, e.g. "1080x1920".
        resolution = dm.widthPixels + "x" + dm.heightPixels;
        language = Locale.getDefault().getLanguage();
        TimeZone tz = TimeZone.getDefault();
        // Both the short display name and the id are kept, e.g. "TimeZone CET Timezone id
        // Europe/Berlin".
        timeZone = "TimeZone " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezone id " + tz.getID() ;
    }

    @Override
    public String toString() {
        // Null fields appear as the text "null" between the dashes.
        return deviceId + "-" + imei + "-" + ims + "-" + osVersion
                + "-" + productModel + "-" + phoneModel + "-"
                + networkType + "-" + simCountry
                + "-" + resolution + "-" + language + "-" + timeZone;
    }

    public String toJson() {
        String result = "{";
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("deviceId", deviceId);
        obj.put("androidId", androidId);
        obj.put("macAddress", macAddress);
        obj.put("simId", simId);
        obj.put("imei", imei);
        obj.put("ims", ims);
        obj.put("systemOsVersion", osVersion);
        obj.put("productModel", productModel);
        obj.put("phoneModel", phoneModel);
        obj.put("Net_status", networkType);
        obj.put("localCountry", simCountry);
        obj.put("resolution", resolution);
        obj.put("language", language);
        obj.put("timeZone", timeZone);
        obj.put("totalMemory", totalMemory);
        obj.put("availMemory", availMemory);
        obj.put("cupInfo", cpuInfo);
        for (Map.Entry<String, Object> entry : obj.entrySet()) {
            // String.valueOf turns a null field into "null", so every key is written and every
            // value is quoted as a string; HashMap iteration gives no fixed key order.
            result += String.format("\"%s\":\"%s\",", entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Drops the trailing comma; the map always holds 17 distinct keys, so there is always one
        // to drop.
        result = result.substring(0, result.length() - 1);
        result += "}";
        return result;
    }
}
