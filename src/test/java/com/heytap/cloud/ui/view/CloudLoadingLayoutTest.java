/*
 * Places a CloudDefaultLoadingView in a frame layout set as an activity's content. It asks the
 * view to show after a 500 ms delay with a counting callback, hides it at once, then advances the
 * looper one second. The callback count must stay at zero.
 */
package com.heytap.cloud.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A page's loading layer over its content. */
@RunWith(RobolectricTestRunner.class)
public class CloudLoadingLayoutTest {

    @Test
    public void aDelayedLoadingHiddenBeforeItsDelayNeverShows() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        CloudDefaultLoadingView loading = new CloudDefaultLoadingView(activity);
        root.addView(loading);
        // The parent given here is the same root the view was just added to.
        loading.setParentView(root);
        int[] shown = {0};

        // The hide comes before the looper moves at all. The 1-second idleFor passes the 500 ms
        // mark, so a delayed show that survived the hide would have run and raised the count.
        loading.showLoadingDelayed(500, () -> shown[0]++);
        loading.hideLoading();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, shown[0]);
    }
}
