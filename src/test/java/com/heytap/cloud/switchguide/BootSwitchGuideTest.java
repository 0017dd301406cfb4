/*
 * Opens the boot-time cloud guide activity for a signed-in account and checks that its container
 * holds the below-OS-16 guide fragment. It then taps cancel and checks that the activity finishes
 * with RESULT_CANCELED.
 */
package com.heytap.cloud.switchguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.heytap.cloud.R;
import com.heytap.cloud.switchguide.activity.CloudBootSwitchGuideActivity;
import com.heytap.cloud.switchguide.fragment.CloudBootSwitchGuideFragmentBelowOS16;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import standin.StandInAccount;

/** The setup guide's cloud step: below OS 16 it shows its own guide page, and "not now" leaves it cancelled. */
@RunWith(RobolectricTestRunner.class)
public class BootSwitchGuideTest {

    @Test
    public void notNowCancelsTheBootGuide() throws Exception {
        // Stops the app's worker thread first, so a worker left over from an earlier test does not
        // run against this test's loopers.
        thread.ThreadUtils.INSTANCE.shutdown();
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "boot-guide-user");
        CloudRouter.init(app);
        CloudBootSwitchGuideActivity guide = Robolectric.buildActivity(CloudBootSwitchGuideActivity.class).setup().get();
        // Idling the main looper lets the posted fragment transaction commit before the container
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = guide.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof CloudBootSwitchGuideFragmentBelowOS16);

        // requireView fails if the page has no view yet, which the idle above prevents.
        page.requireView().findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }
}
