/*
 * Checks that ResourceUtil turns resource names into ids within the package that the given Context
 * names. It also checks that a name with no resource gives 0 and writes one debug log line.
 */
package com.fenrono.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import com.welnera.iaptest.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilTest {

    @Test
    public void namesAreLookedUpInTheCallersPackage() {
        // the caller here is the framework's own package, which has ids, layouts and styles
        Context framework = new ContextWrapper(Robolectric.buildActivity(MainActivity.class).setup().get()) {
            @Override
            public String getPackageName() {
                return "android";
            }
        };
        assertEquals(android.R.id.text1, ResourceUtil.getId(framework, "text1"));
        assertEquals(android.R.layout.simple_list_item_1, ResourceUtil.getLayoutId(framework, "simple_list_item_1"));
        assertEquals(android.R.style.Theme, ResourceUtil.getStyleId(framework, "Theme"));

        // Logging is switched on so that the miss shows in ShadowLog; the expected tag is TJAP_
        // joined to the text java.lang.Class.
        DebugLog.setEnabled(true);
        // An unknown name yields 0, the value Android uses for no resource.
        assertEquals(0, ResourceUtil.getLayoutId(framework, "no_such_layout"));
        assertEquals("resource no_such_layout, type layout undefined.",
                ShadowLog.getLogsForTag("TJAP_java.lang.Class").get(0).msg);
    }
}
