/*
 * Points the log-upload URL property at the server, builds VersionInfoActivity and checks its
 * version text. It then sends touch events to the app icon. A press released after 2 seconds of
 * looper time, followed by 5 more seconds, must leave no acknowledged report. A press held for 5
 * seconds must lead to exactly one acknowledged report and a success toast. Looper time is
 * advanced with idleFor, while the upload itself is waited for with real sleeps.
 */
package com.heytap.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.heytap.cloud.R;
import com.heytap.cloud.commonbase.utils.AppVersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.CloudServer;
import standin.StandInAccount;
import standin.StartHandlers;

/** The version page: the app's version, and holding the app icon five seconds uploads the logs and acknowledges the report. */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoActivityTest {

    /**
     * Builds a touch event at (10, 10) whose down time and event time are both the current uptime,
     * with meta state 0.
     */
    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10f, 10f, 0);
    }

    @Test
    public void showsTheVersionAndAFiveSecondHoldOnTheIconUploadsTheLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "version-user");
        // The property is set before the page is built, so it is already in place when the icon is
        // pressed.
        System.setProperty("hlog.upload.url", server.baseUrl() + "/hlog/upload");

        VersionInfoActivity page = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        assertEquals(app.getString(R.string.cloud_version_code, AppVersionUtils.getAppVersionName(app)),
                ((TextView) page.findViewById(R.id.version_code)).getText().toString());

        // a short press does nothing
        page.findViewById(R.id.iv_app_icon).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // idleFor moves the paused main-looper clock forward 2 seconds and runs only the tasks due
        // in that span, so the release arrives before the 5-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.findViewById(R.id.iv_app_icon).dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // A further 5 seconds would let any hold task still pending fire. The empty report list
        // then shows the earlier release cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(StartHandlers.acknowledgedLogReports().isEmpty());

        page.findViewById(R.id.iv_app_icon).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The acknowledgement arrives off the main thread, so this loop sleeps in real time for at
        // most 300 × 20 ms.
        for (int i = 0; i < 300 && StartHandlers.acknowledgedLogReports().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, StartHandlers.acknowledgedLogReports().size());
        // Drains the looper so the toast posted after the upload is shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.cloud_mivetra_feedback_succeeded), ShadowToast.getTextOfLatestToast());
    }
}
