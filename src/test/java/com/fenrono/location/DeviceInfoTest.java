/*
 * Fakes the device's ID, MAC address, memory, network and time zone, then checks that DeviceInfo
 * reports them. The values must appear both in a 17-key JSON object and in a dash-joined string.
 */
package com.fenrono.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.fenrono.Network;
import com.welnera.iaptest.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void infoIsReadFromTheDevice() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        shadowOf(((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("02:1a:2b:3c:4d:5e");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4_000_000_000L;
        // Memory is shown in decimal gigabytes with two decimals: 4,000,000,000 bytes gives 4.00
        // GB and 1,500,000,000 bytes gives 1.50 GB.
        memory.availMem = 1_500_000_000L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Network.set(activity, ConnectivityManager.TYPE_WIFI, "WIFI");
        // The zone's short name, CST, and its id both appear in the timeZone field.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));

        DeviceInfo info = new DeviceInfo(activity);
        JSONObject json = new JSONObject(info.toJson());
        assertEquals(17, json.length());
        // The device id is the product name (here robolectric), an underscore and the ANDROID_ID.
        assertEquals("robolectric_a1b2 a1b2 02:1a:2b:3c:4d:5e", json.getString("deviceId") + " "
                + json.getString("androidId") + " " + json.getString("macAddress"));
        assertEquals("4.00 GB 1.50 GB", json.getString("totalMemory") + " " + json.getString("availMemory"));
        assertFalse(json.getString("cupInfo").isEmpty());
        assertEquals("WIFI", json.getString("Net_status"));
        // The OS field joins the release with :35, the same form as the startup post's os field.
        assertEquals("15:35", json.getString("systemOsVersion"));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(width + "x" + height, json.getString("resolution"));
        assertEquals("TimeZone CST Timezone id Asia/Shanghai", json.getString("timeZone"));

        // toString joins eleven values with dashes in this fixed order and writes the language as
        // en; it leaves out the ANDROID_ID, the MAC address, the memory and the CPU values.
        assertEquals("robolectric_a1b2-" + json.getString("imei") + "-" + json.getString("ims") + "-15:35-"
                + json.getString("productModel") + "-" + json.getString("phoneModel") + "-WIFI-"
                + json.getString("localCountry") + "-" + width + "x" + height + "-en-"
                + "TimeZone CST Timezone id Asia/Shanghai", info.toString());
    }
}
