/*
 * Drives MainActivity under Robolectric and reads back the log lines that the DLPay and Unity
 * stubs write, to see what the activity asked of the payment SDK and what it told Unity. Each test
 * launches a fresh activity. After each test, the stub's static answer is reset to unpaid, so a
 * code set in one test cannot carry into the next.
 */
package com.welnera.iaptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.mtdl.dlpaysdk.activity.DLPayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Price 6.5 is expected to reach the SDK as 650, and payCallBack is expected to arrive as
     * roleId.
     */
    private static final String PAYLOAD =
            "{\"id\":\"p1\",\"name\":\"Gems\",\"channel\":\"c1\",\"rechargeChannel\":\"r1\",\"payCallBack\":\"role9\",\"price\":\"6.5\"}";

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void answerUnpaidAgain() {
        DLPayManager.answerWith("-1");
    }

    /**
     * Collects the messages that ShadowLog holds for one tag, in the order they were logged.
     */
    private static List<String> messages(String tag) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            found.add(item.msg);
        }
        return found;
    }

    @Test
    public void launchTurnsDebugOffAndGetsTheManager() {
        assertEquals("com.welnera.iaptest", activity.getPackageName());
        assertEquals(activity, MainActivity.instance);
        // Launch alone writes one DLPay line; debug=false shows isDebugOn(false) ran before
        // getInstance, since the stub starts with debug true.
        assertEquals(List.of("getInstance appId=YOUR_DLPAY_APP_ID debug=false"), messages("DLPay"));
    }

    @Test
    public void payStartsTheSdkInFenAndTellsUnityTheAnswer() {
        activity.DoPay(PAYLOAD);
        // Index 0 is the getInstance line from launch, so index 1 is the first payment.
        assertTrue(messages("DLPay").get(1).contains(" product=Gems price=650 roleId=role9 channel=c1 rechargeChannel=r1"));
        assertEquals(List.of("GameManager.OnPay: failed"), messages("Unity"));

        DLPayManager.answerWith("0");
        activity.DoPay(PAYLOAD);
        // Code 2 is neither 0 nor -1, so Unity is expected to hear cancel.
        DLPayManager.answerWith("2");
        activity.DoPay(PAYLOAD);
        assertEquals(List.of("GameManager.OnPay: failed", "GameManager.OnPay: success", "GameManager.OnPay: cancel"),
                messages("Unity"));
    }

    @Test
    public void payloadMissingAFieldStartsNoPayment() {
        for (String field : new String[] {"id", "name", "channel", "rechargeChannel", "payCallBack", "price"}) {
            // Each pass renames one key to x, so every payload lacks exactly one field.
            activity.DoPay(PAYLOAD.replace("\"" + field + "\"", "\"x\""));
        }
        // Only the launch line is logged, so no payment was started and Unity heard nothing.
        assertEquals(1, messages("DLPay").size());
        assertTrue(messages("Unity").isEmpty());
    }

    @Test
    public void customInfoGivesTheMacWithoutColonsElseTheAndroidId() {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // The colons are dropped: 02:1a:2b:3c:4d:5e becomes 021a2b3c4d5e.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:1a:2b:3c:4d:5e");
        assertEquals("{\"deviceId\":\"021a2b3c4d5e\"}", activity.GetCustomInfo());

        // With no MAC, the activity is expected to fall back to Settings.Secure.ANDROID_ID.
        shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("{\"deviceId\":\"a1b2c3\"}", activity.GetCustomInfo());
    }
}
