/*
 * Checks that events sent through the analytics facade are dropped until a Session has run its
 * init. After that, each event is posted to the event endpoint with a context naming the event,
 * the message and the channel id.
 */
package com.fenrono.analyse;

import static org.junit.Assert.assertEquals;

import com.fenrono.Collector;
import com.fenrono.Manager;
import com.fenrono.util.AdEnums.AdPlatform;
import com.fenrono.util.AdEnums.AdType;
import com.welnera.iaptest.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {

    @Rule
    public Collector collector = new Collector();

    @Test
    public void eventsArePostedOnlyAfterInit() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The channel id comes from this key: game-7 gives 7, just as studio-game-42 gives 42 in
        // the reporter test.
        Manager.init(activity, "game-7");
        AnalyticsFacade.getInstance().reportEvent("pay", "early");
        AnalyticsFacade.getInstance().reportAdEvent(AdPlatform.GDT, AdType.banner, "early");

        Session session = new Session(activity, "app-key");
        // the session's own five posts, and none of the events sent before init
        for (JSONObject post : collector.posts(5)) {
            assertEquals(false, post.getString("url").endsWith("/event"));
        }
        // Ending the heartbeat loop does not undo init, so the events below are still posted.
        session.end();

        AnalyticsFacade.getInstance().reportEvent("pay", "ok");
        AnalyticsFacade.getInstance().reportAdEvent(AdPlatform.Baidu, AdType.insert, "onADClicked");
        // Sorted by URL and then by what, the Baidu event comes first because B precedes p.
        List<JSONObject> events = collector.posts(2);
        assertEquals("http://log.reyun.com/receive/rest/event", events.get(0).getString("url"));
        // Ad events join the platform, the ad type and the message with vertical bars.
        assertEquals("Baidu|insert|onADClicked", events.get(0).getString("what"));
        JSONObject adContext = events.get(0).getJSONObject("context");
        assertEquals("Baidu insert onADClicked 7", adContext.getString("MediaName") + " " + adContext.getString("AdType")
                + " " + adContext.getString("Message") + " " + adContext.getString("channelid"));
        assertEquals("pay|ok", events.get(1).getString("what"));
        assertEquals("pay ok", events.get(1).getJSONObject("context").getString("EventName") + " "
                + events.get(1).getJSONObject("context").getString("Message"));
    }
}
