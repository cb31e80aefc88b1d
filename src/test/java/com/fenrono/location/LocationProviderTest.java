/*
 * Drives LocationProvider.start against two sources: a Collector standing in for the IP lookup
 * service and a device location set on LocationClient. Each result the callback hands over is read
 * from a queue. The tests cover no network, Wi-Fi lookups with retries on unknown answers, and
 * mobile locations from the client, with fallbacks to the lookup.
 */
package com.fenrono.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.ConnectivityManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.fenrono.Collector;
import com.fenrono.Manager;
import com.fenrono.Network;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.welnera.iaptest.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

    @Rule
    public Collector lookupServer = new Collector();

    /**
     * A blocking queue, so a result delivered on another thread can be awaited with a timeout.
     */
    private final BlockingQueue<LocationProvider.LocationData> results = new LinkedBlockingQueue<>();
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Manager.init(activity, "studio-game-3");
    }

    @After
    public void noDeviceLocation() {
        // The device location is static, so it is reset to keep one test's location out of the
        // next.
        LocationClient.setDeviceLocation(null);
    }

    private LocationProvider.LocationData locate() throws InterruptedException {
        new LocationProvider().start(activity, "publisher", results::add);
        // Returns null when no result comes within 10 s.
        return results.poll(10, TimeUnit.SECONDS);
    }

    private static void deviceLocation(String address) {
        BDLocation location = new BDLocation();
        location.setAddrStr(address);
        LocationClient.setDeviceLocation(location);
    }

    private static String located(LocationProvider.LocationData data) throws Exception {
        // Every located result also carries the version string and the 17-key device info JSON.
        assertEquals("1.0.2", data.version);
        assertEquals(17, new JSONObject(data.deviceInfo).length());
        return data.netType + ": " + data.address;
    }

    @Test
    public void withoutNetworkTheResultIsEmptyAtOnce() {
        Network.set(activity, 0, null);
        new LocationProvider().start(activity, "publisher", results::add);
        // A plain poll with no wait, because the test expects the empty carrier result to be
        // queued already when start returns.
        LocationProvider.LocationData data = results.poll();
        assertEquals("carrier::", data.netType + ":" + data.address + ":" + data.deviceInfo);
    }

    @Test
    public void onWifiTheLookupAnswers() throws Exception {
        Network.set(activity, ConnectivityManager.TYPE_WIFI, "WIFI");
        lookupServer.answers.enqueueResponse(new MockResponse().setBody("IP: 1.2.3.4\nBeijing"));
        // The line break in the answer is dropped, so the two lines run together in the address.
        assertEquals("wifi: IP: 1.2.3.4Beijing", located(locate()));
        // The lookup request has an empty body, so next ends with a bare space.
        assertEquals("http://ip.chinaz.com/getip.aspx ", lookupServer.next());
    }

    @Test
    public void anUnknownRegionIsLookedUpAgainAtMostThreeTimes() throws Exception {
        Network.set(activity, ConnectivityManager.TYPE_WIFI, "WIFI");
        lookupServer.answers.enqueueResponse(new MockResponse().setBody("未知地区"));
        lookupServer.answers.enqueueResponse(new MockResponse().setBody("Beijing"));
        // The unknown-region answer is retried once, and the second answer, Beijing, is used.
        assertEquals("wifi: Beijing", located(locate()));
        for (int i = 0; i < 5; i++) {
            lookupServer.answers.enqueueResponse(new MockResponse().setBody("未知国家"));
        }
        LocationProvider.LocationData data = locate();
        assertEquals("carrier::", data.netType + ":" + data.address + ":" + data.deviceInfo);
        assertNull(results.poll(1, TimeUnit.SECONDS));
        // The first locate made two requests, and the second made one plus three retries, leaving
        // one of the five unknown answers unused; only one empty result is delivered.
        assertEquals(2 + 4, lookupServer.server.getRequestCount());
    }

    @Test
    public void onMobileTheBaiduClientAnswers() throws Exception {
        Network.set(activity, ConnectivityManager.TYPE_MOBILE, "MOBILE");
        deviceLocation("Haidian, Beijing");
        assertEquals("baidu: Haidian, Beijing", located(locate()));
    }

    @Test
    public void anUnusableBaiduAddressFallsBackToTheLookup() throws Exception {
        Network.set(activity, ConnectivityManager.TYPE_MOBILE, "MOBILE");
        lookupServer.answers.enqueueResponse(new MockResponse().setBody("Shanghai"));
        lookupServer.answers.enqueueResponse(new MockResponse().setBody("Shenzhen"));
        deviceLocation("");
        // An empty client address falls back to the lookup, and the result is marked carrier
        // rather than baidu.
        assertEquals("carrier: Shanghai", located(locate()));
        deviceLocation(new String(new char[64]).replace('\0', 'x'));
        // A 64-character address is rejected too, and the next queued answer is used.
        assertEquals("carrier: Shenzhen", located(locate()));

        // no location from the device gives no result; a lookup that fails gives an empty one
        LocationClient.setDeviceLocation(null);
        new LocationProvider().start(activity, "publisher", results::add);
        assertNull(results.poll(1, TimeUnit.SECONDS));
        Network.set(activity, ConnectivityManager.TYPE_WIFI, "WIFI");
        // The proxy settings still point at the stopped server, so the lookup fails and the result
        // has an empty address.
        lookupServer.server.shutdown();
        assertEquals("", locate().address);
    }
}
