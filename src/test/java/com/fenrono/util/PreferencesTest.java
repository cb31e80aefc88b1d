/*
 * Checks, under Robolectric, that Preferences starts with no values, keeps what is set and reads
 * it back, and that the values reach the private shared-preferences file TJAPDATA. Manager.init is
 * called with the activity before Preferences.getInstance is taken.
 */
package com.fenrono.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrono.Manager;
import com.welnera.iaptest.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void valuesAreKeptInTjapdataAndReadBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Manager.init(activity, "studio-game-3");
        Preferences preferences = Preferences.getInstance();

        assertFalse(preferences.getBoolean("FirstStart"));
        // An unset string is expected to read as the four-letter text "null", not as Java null.
        assertEquals("null", preferences.getString("GdtAppKey"));
        // Both setters are expected to report success by returning true.
        assertTrue(preferences.setBoolean("FirstStart", true));
        assertTrue(preferences.putString("GdtAppKey", "gdt-app"));

        assertTrue(preferences.getBoolean("FirstStart"));
        assertEquals("gdt-app", preferences.getString("GdtAppKey"));
        // Reading the file directly, with a null default, shows the value was written through to
        // TJAPDATA.
        assertEquals("gdt-app", activity.getSharedPreferences("TJAPDATA", Context.MODE_PRIVATE).getString("GdtAppKey", null));
    }
}
