/*
 * Checks that the reporter drops events sent before its init. A later event must carry the app id
 * from the parsed config, the device id as who, and the channel id and device UUID in its context.
 */
package com.fenrono.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrono.Collector;
import com.fenrono.Manager;
import com.fenrono.ads.bean.AdConfigParser;
import com.fenrono.util.DeviceUtil;
import com.welnera.iaptest.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReyunEventReporterTest {

    @Rule
    public Collector collector = new Collector();

    @Test
    public void eventIsPostedOnlyAfterInitWithTheChannelIdFromTheKey() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Manager.init(activity, "studio-game-42");
        ReyunEventReporter.getInstance().reportEvent("login", "early");
        // Parsing a config with only a ReYun entry sets the app key that becomes the post's appid.
        AdConfigParser.getInstance().parseConfig("{\"config\":[{\"name\":\"ReYun\",\"settings\":{\"AppId\":\"ry-app\"}}]}");
        ReyunEventReporter.getInstance().init(activity);
        ReyunEventReporter.getInstance().reportEvent("login", "ok");

        JSONObject event = collector.posts(1).get(0);
        assertEquals("http://log.reyun.com/receive/rest/event", event.getString("url"));
        assertEquals("ry-app", event.getString("appid"));
        assertEquals(DeviceUtil.getDeviceId(activity), event.getString("who"));
        assertEquals("login|ok", event.getString("what"));
        // 42 is the number at the end of the key passed to Manager.init.
        assertEquals("42", event.getJSONObject("context").getString("channelid"));
        assertEquals(DeviceUtil.getDeviceUuid(activity), event.getJSONObject("context").getString("deviceid"));
        // Nothing else arrives within a second, so the early event was dropped rather than held
        // and sent after init.
        assertNull(collector.server.takeRequest(1, TimeUnit.SECONDS));
    }
}
