/*
 * Drives analytics start-up through Session and checks the posts by endpoint name. A first start
 * sends install and register as well as heartbeat, loggedin and startup, while a later start sends
 * only the last three. A stored splash click is reported once, when a session ends.
 */
package com.fenrono.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fenrono.Collector;
import com.fenrono.Manager;
import com.fenrono.Network;
import com.fenrono.util.DeviceUtil;
import com.fenrono.util.Preferences;
import com.welnera.iaptest.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsSessionTest {
    private static final String REST = "http://log.reyun.com/receive/rest/";

    @Rule
    public Collector collector = new Collector();

    /**
     * Strips the common endpoint prefix, so a post to the heartbeat endpoint reads simply as
     * heartbeat.
     */
    private static List<String> urls(List<JSONObject> posts) {
        List<String> urls = new ArrayList<>();
        for (JSONObject post : posts) {
            urls.add(post.optString("url").replace(REST, ""));
        }
        return urls;
    }

    @Test
    public void firstStartInstallsAndRegistersThenEveryStartReportsAndBeats() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("CMCC");
        Network.set(activity, ConnectivityManager.TYPE_MOBILE, "MOBILE");
        Manager.init(activity, "studio-game-1001");
        // Preset so the end of the first session has a splash click to report.
        Preferences.getInstance().setBoolean("GdtSplashClicked", true);

        Session first = new Session(activity, "app-key");
        List<JSONObject> posts = collector.posts(5);
        // Collector sorts by URL, so the five endpoints arrive here in alphabetical order.
        assertEquals(List.of("heartbeat", "install", "loggedin", "register", "startup"), urls(posts));
        for (JSONObject post : posts) {
            assertEquals("app-key", post.getString("appid"));
            assertEquals(DeviceUtil.getDeviceUuid(activity), post.getJSONObject("context").getString("deviceid"));
        }
        // Index 3 is the register post, whose who field is the device id; every context's deviceid
        // is the separate UUID.
        assertEquals(DeviceUtil.getDeviceId(activity), posts.get(3).getString("who"));
        JSONObject startup = posts.get(4).getJSONObject("context");
        // The channel id is the 1001 that ends the key passed to Manager.init.
        assertEquals("1001", startup.getString("channelid"));
        assertEquals(Build.MODEL, startup.getString("devicetype"));
        assertEquals("MOBILE", startup.getString("network"));
        assertEquals("CMCC", startup.getString("op"));
        // The os field is the release followed by :35, and the resolution joins width and height
        // with an asterisk.
        assertEquals(Build.VERSION.RELEASE + ":35", startup.getString("os"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels + "*"
                + activity.getResources().getDisplayMetrics().heightPixels, startup.getString("resolution"));

        // Advancing the clock by 60 s makes exactly one more heartbeat due on the worker's looper.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        assertEquals(List.of("heartbeat"), urls(collector.posts(1)));
        // the heartbeat reposts itself on the one running loop and nests no loop in it
        assertEquals(1, Arrays.stream(first.worker.getStackTrace())
                .filter(frame -> frame.getClassName().equals("android.os.Looper") && frame.getMethodName().equals("loop")).count());

        // the splash flag stored by an earlier run is reported once the loop ends, then cleared
        first.end();
        JSONObject splash = collector.posts(1).get(0);
        assertEquals("GDT|splash|onADClicked", splash.getString("what"));
        // Clearing the flag keeps later sessions from reporting the same click again.
        assertFalse(Preferences.getInstance().getBoolean("GdtSplashClicked"));

        Session later = new Session(activity, "app-key");
        // The first start is remembered, so install and register are not sent again.
        assertEquals(List.of("heartbeat", "loggedin", "startup"), urls(collector.posts(3)));
        later.end();
        // Neither a splash event nor any other post follows the second end, because the flag was
        // cleared.
        assertNull(collector.server.takeRequest(1, TimeUnit.SECONDS));
    }
}
