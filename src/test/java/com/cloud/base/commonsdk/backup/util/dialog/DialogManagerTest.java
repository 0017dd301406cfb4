/*
 * Checks that a DialogManager added as a lifecycle observer does not stop its activity from
 * reaching RESUMED and later DESTROYED. The observer is added right after the controller builds
 * the activity and before setup, so it receives every lifecycle event from create onward.
 */
package com.cloud.base.commonsdk.backup.util.dialog;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The manager follows the activity it was made for from create to destroy. */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void aManagerObservingItsActivityGoesThroughCreateAndDestroy() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        activity.getLifecycle().addObserver(new DialogManager(activity));

        controller.setup();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        controller.pause().stop().destroy();
        assertEquals(Lifecycle.State.DESTROYED, activity.getLifecycle().getCurrentState());
    }
}
