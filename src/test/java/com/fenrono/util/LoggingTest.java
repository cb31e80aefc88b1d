/*
 * Checks the output of the two loggers through Robolectric's log capture. DebugLog writes nothing
 * until it is enabled; then it logs under a tag built from the caller's class name and repeats
 * each line at info level under the Unity tag. Logger writes under Unity_TJAP and repeats each
 * line under Unity.
 */
package com.fenrono.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    /**
     * Renders each captured entry as its numeric level and its message, for example 4 shown for an
     * info line.
     */
    private static List<String> logs(String tag) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            found.add(item.type + " " + item.msg);
        }
        return found;
    }

    @Test
    public void debugLogIsSilentUntilEnabledThenAlsoReachesUnity() {
        DebugLog.info(this, "hidden");
        assertTrue(logs("TJAP_com.fenrono.util.LoggingTest").isEmpty());

        DebugLog.setEnabled(true);
        DebugLog.info(this, "shown");
        DebugLog.error(this, "failed");
        assertEquals(List.of(Log.INFO + " shown", Log.ERROR + " failed"), logs("TJAP_com.fenrono.util.LoggingTest"));
        // The class name and the message are joined by a full-width colon, and the error line is
        // repeated at info level.
        assertEquals(List.of(Log.INFO + " Main Camera.OnRecieveLog: com.fenrono.util.LoggingTest：shown",
                Log.INFO + " Main Camera.OnRecieveLog: com.fenrono.util.LoggingTest：failed"), logs("Unity"));
    }

    @Test
    public void loggerWritesUnderUnityTagAndToTheTjapObject() {
        Logger.log("started");
        Logger.logError("stopped");
        assertEquals(List.of(Log.INFO + " started", Log.ERROR + " stopped"), logs("Unity_TJAP"));
        assertEquals(List.of(Log.INFO + " TJAP.OnRecieveLog: started", Log.INFO + " TJAP.OnRecieveLog: stopped"), logs("Unity"));
    }
}
