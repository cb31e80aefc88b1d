/*
 * Feeds JSON ad configs to the parser singleton and checks three things: the beans it returns in
 * config order, the keys it saves to Preferences and Constants, and the entries it drops. It also
 * checks what a malformed text produces. The helpers build single entries and wrap them in a
 * config array, and each test starts from a fresh activity with Manager initialised.
 */
package com.fenrono.ads.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrono.Collector;
import com.fenrono.Manager;
import com.fenrono.analyse.Constants;
import com.fenrono.analyse.ReyunEventReporter;
import com.fenrono.util.AdEnums.AdPlatform;
import com.fenrono.util.AdEnums.AdType;
import com.fenrono.util.Preferences;
import com.welnera.iaptest.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdConfigParserTest {

    @Rule
    public Collector collector = new Collector();

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Manager.init(activity, "studio-game-3");
    }

    /**
     * Arguments are pasted in raw, so callers quote each item themselves; an empty formats string
     * gives an empty array.
     */
    private static String entry(String name, String formats, String rates, String settings) {
        return "{\"name\":\"" + name + "\",\"formats\":[" + formats + "],\"rates\":[" + rates + "],\"settings\":{" + settings + "}}";
    }

    private static String config(String... entries) {
        return "{\"config\":[" + String.join(",", entries) + "]}";
    }

    @Test
    public void configGivesABeanForEachPlatformAndKeepsTheKeys() {
        // Rates pair with formats by position, so the GDT entry's splash gets 3 and banners gets
        // 5.
        List<AdConfigBean> beans = AdConfigParser.getInstance().parseConfig(config(
                entry("GDT", "\"splash\",\"banners\"", "\"3\",\"5\"",
                        "\"MediaAppID\":\"gdt-app\",\"AdSplashID\":\"gdt-splash\",\"AdBannerID\":\"gdt-banner\",\"AdWakeTime\":30"),
                entry("GDT2", "\"staticInterstitial\"", "\"2\"", "\"AdInterstitialID\":\"gdt2-insert\""),
                entry("Baidu", "\"banners\"", "\"4\"", "\"AppId\":\"bd-app\",\"BannerId\":\"bd-banner\""),
                entry("Lanmei", "\"rewardedVideo\"", "\"6\"", "\"UserKey\":\"lm-user\",\"AppChannel\":\"lm-channel\""),
                entry("Jinshan", "\"rewardedVideo\"", "\"7\"", "\"AppId\":\"js-app\",\"SlotId\":\"js-slot\""),
                entry("Dtsea", "\"banners\"", "\"1\"", "\"AppId\":\"dt-app\""),
                "{\"name\":\"ReYun\",\"settings\":{\"AppId\":\"ry-app\"}}"));

        // Seven entries give six beans: the ReYun entry has no formats and yields no bean, but it
        // still sets the app key checked last.
        assertEquals(6, beans.size());
        AdConfigBean gdt = beans.get(0);
        assertEquals(AdPlatform.GDT, gdt.getProvider());
        assertEquals("gdt-splash 3 true", gdt.getAdUnitId(AdType.splash) + " " + gdt.getAdTypeCount(AdType.splash)
                + " " + gdt.isAdTypeEnabled(AdType.splash));
        // The config name banners maps to AdType.banner, staticInterstitial to insert and
        // rewardedVideo to incent, as the assertions below show.
        assertEquals("gdt-banner 5", gdt.getAdUnitId(AdType.banner) + " " + gdt.getAdTypeCount(AdType.banner));
        assertEquals("gdt-app", gdt.getExtra("MediaAppID"));
        assertEquals(30, gdt.getAwakeTime());
        assertEquals("gdt-splash", Preferences.getInstance().getString("GdtSplashKey"));
        assertEquals("gdt-app", Preferences.getInstance().getString("GdtAppKey"));

        AdConfigBean gdt2 = beans.get(1);
        assertEquals(AdPlatform.GDT2, gdt2.getProvider());
        assertEquals("gdt2-insert 2", gdt2.getAdUnitId(AdType.insert) + " " + gdt2.getAdTypeCount(AdType.insert));
        AdConfigBean baidu = beans.get(2);
        assertEquals("bd-banner 4 bd-app", baidu.getAdUnitId(AdType.banner) + " " + baidu.getAdTypeCount(AdType.banner)
                + " " + baidu.getExtra("AppId"));
        // For Lanmei the UserKey setting serves as the incent unit id, and for Jinshan the SlotId
        // does; the other settings stay available as extras.
        AdConfigBean lanmei = beans.get(3);
        assertEquals("lm-user 6 lm-channel", lanmei.getAdUnitId(AdType.incent) + " " + lanmei.getAdTypeCount(AdType.incent)
                + " " + lanmei.getExtra("AppChannel"));
        AdConfigBean jinshan = beans.get(4);
        assertEquals("js-slot 7 js-app", jinshan.getAdUnitId(AdType.incent) + " " + jinshan.getAdTypeCount(AdType.incent)
                + " " + jinshan.getExtra("AppId"));
        AdConfigBean dtsea = beans.get(5);
        assertEquals(AdPlatform.Dtsea, dtsea.getProvider());
        assertEquals("dt-app", dtsea.getExtra("AppId"));
        // Dtsea lists banners with a rate but gives no banner id, so the type stays off; a listed
        // format alone does not enable it.
        assertFalse(dtsea.isAdTypeEnabled(AdType.banner));
        assertEquals("ry-app", Constants.AppKeys.appKey);
    }

    @Test
    public void platformParsersSkipWhatTheirRulesLeaveOut() {
        List<AdConfigBean> beans = AdConfigParser.getInstance().parseConfig(config(
                entry("Vungle", "\"banners\"", "\"1\"", "\"AppId\":\"v\""),
                entry("gdt", "\"splash\"", "\"1\"", "\"AdSplashID\":\"s\""),
                entry("Baidu", "", "", "\"AppId\":\"bd-app\""),
                entry("GDT", "\"splash\"", "\"2\"", "\"AdNativeID\":\"native\",\"Unknown\":\"x\",\"AdSplashID\":\"s\""),
                entry("Lanmei", "\"banners\"", "\"1\"", "\"UserKey\":\"lm-user\"")));

        // a platform with no parser, a name that is no platform and an entry without formats give no bean
        assertEquals(2, beans.size());
        // The two beans that remain keep config order: the uppercase GDT entry first, then Lanmei.
        AdConfigBean gdt = beans.get(0);
        assertTrue(gdt.isAdTypeEnabled(AdType.splash));
        // a unit whose format is not listed stays off
        assertFalse(gdt.isAdTypeEnabled(AdType.nativeAd));
        // An id given for a format the entry does not list comes back as an empty string, not
        // null, and the unknown setting is ignored without an error.
        assertEquals("", gdt.getAdUnitId(AdType.nativeAd));
        // Lanmei still yields a bean with only banners listed, but its UserKey is not used as an
        // incent unit because rewardedVideo is absent.
        assertFalse(beans.get(1).isAdTypeEnabled(AdType.incent));
    }

    @Test
    public void malformedConfigGivesNullALogLineAndADataErrorEvent() throws Exception {
        // The reporter must be initialised for the data-error event to be posted; events sent
        // before init are dropped, as the analytics tests show.
        ReyunEventReporter.getInstance().init(activity);
        assertNull(AdConfigParser.getInstance().parseConfig("{\"config\":[oops"));
        // The line goes under Unity_TJAP, the same tag Logger writes to.
        assertEquals("decodeDataError, code:2003", ShadowLog.getLogsForTag("Unity_TJAP").get(0).msg);
        // The event's what field joins the error name and the code with a vertical bar.
        assertEquals("DataError|2003", collector.posts(1).get(0).getString("what"));
    }
}
