/*
 * Checks two logging paths against Robolectric's ShadowLog. CloudLog's print switch decides
 * whether console lines appear under the Cloud.-prefixed tag, and the flags of logging.Logger and
 * logutil.LogUtils must follow the switch. A Nogger file logger must write only lines at or above
 * its file level, while the console gets only lines at its own level.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.log.Nogger;
import com.heytap.log.Settings;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogSwitchTest {

    /**
     * The switch is static state, so it is reset after each test to keep one test's setting from
     * carrying into the next.
     */
    @After
    public void tearDown() {
        CloudLog.setPrintLogEnabled(false);
    }

    /**
     * True when a line with the message hello was logged under exactly this tag.
     */
    private boolean printed(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals("hello"));
    }

    @Test
    public void printSwitchFiltersConsoleAndTheOtherLoggersFollowIt() {
        CloudLog.setPrintLogEnabled(false);
        CloudLog.debug("Off", "hello");
        logging.Logger.i("Off", "hello");
        assertFalse(printed("Cloud.Off"));
        assertFalse(logging.Logger.isDebug);

        CloudLog.setPrintLogEnabled(true);
        CloudLog.debug("On", "hello");
        logging.Logger.w("On2", "hello");
        // An empty message is expected to print nothing even while the switch is on.
        CloudLog.debug("Empty", "");
        assertTrue(printed("Cloud.On"));
        assertTrue(printed("Cloud.On2"));
        assertTrue(ShadowLog.getLogsForTag("Cloud.Empty").isEmpty());
        assertTrue(logging.Logger.isDebug && logging.Logger.enabled && logutil.LogUtils.enabled);
    }

    @Test
    public void fileLoggerKeepsOnlyLinesAtOrAboveItsFileLevel() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // With console level ERROR and file level INFO, of the three lines below the debug line
        // goes nowhere, the info line goes only to the file and the error line goes to both.
        Settings settings = new Settings.Builder(context, "test", "id", "key", null, null)
                .consoleLogLevel(Log.ERROR).fileLogLevel(Log.INFO).build();
        Nogger nogger = new Nogger();
        nogger.init(settings);
        nogger.d("T", "debug line");
        nogger.i("T", "info line");
        nogger.e("T", "error line");

        File[] files = settings.getLogDir().listFiles();
        // A fresh Nogger is expected to write a single file in the settings' log directory.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertFalse(text.contains("debug line"));
        assertTrue(text.contains("I/T: info line"));
        assertTrue(text.contains("E/T: error line"));
        // only the error reaches the console at console level ERROR
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
    }
}
