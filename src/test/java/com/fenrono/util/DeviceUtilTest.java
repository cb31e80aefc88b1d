/*
 * Exercises DeviceUtil against a freshly built activity. The tests cover the package name cleanup,
 * the device id, the cache folder, the network and class checks, and the exit dialog.
 */
package com.fenrono.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Process;
import android.provider.Settings;

import com.fenrono.Network;
import com.welnera.iaptest.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void packageNameLosesItsDebugSuffixAndDeviceIdJoinsProductAndAndroidId() {
        // The wrapper reports a package name ending in .debug, which getPackageName strips.
        assertEquals("com.welnera.iaptest", DeviceUtil.getPackageName(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.welnera.iaptest.debug";
            }
        }));
        // without an ANDROID_ID the id stays unknown and is tried again
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("unknown", DeviceUtil.getDeviceId(activity));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // With ANDROID_ID set, the id becomes the product name, an underscore and that value.
        assertEquals("robolectric_a1b2", DeviceUtil.getDeviceId(activity));
    }

    @Test
    public void cacheDirNetworkAndActivityChecks() {
        DeviceUtil.ensureCacheDir(activity);
        // The folder com.fenrono.sdk is created under the app's cache directory.
        assertTrue(new File(activity.getCacheDir(), "com.fenrono.sdk").isDirectory());

        Network.set(activity, 0, null);
        // With no active network the check is false; any connected network, here mobile, makes it
        // true.
        assertFalse(DeviceUtil.isNetworkAvailable(activity));
        Network.set(activity, ConnectivityManager.TYPE_MOBILE, "MOBILE");
        assertTrue(DeviceUtil.isNetworkAvailable(activity));

        assertTrue(DeviceUtil.isClassAvailable(activity, "com.welnera.iaptest.MainActivity"));
        // Manager can be loaded in this JVM yet is reported false, so the check is narrower than
        // plain class loading; a name with no class is also false.
        assertFalse(DeviceUtil.isClassAvailable(activity, "com.fenrono.Manager"));
        assertFalse(DeviceUtil.isClassAvailable(activity, "com.welnera.iaptest.Missing"));
    }

    @Test
    public void exitDialogCancelClosesItAndConfirmEndsTheProcess() {
        DeviceUtil.showExitDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the click posted there before the dialog state is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and leaves the process running.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // an activity created anew, as on rotation, shows the dialog in its own window
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceUtil.showExitDialog(recreated);
        // The dialog's context wraps the activity it was shown for, not the first activity.
        assertEquals(recreated, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());

        DeviceUtil.showExitDialog(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirm kills the process, which the Robolectric shadow records instead of ending the
        // test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
