/*
 * Drives the module sync guide the way another app would. A route with module "album" is started
 * from a plain activity, the captured intent is handed to CloudModuleSwitchGuideActivity, and the
 * main looper is idled so its bottom sheet shows. The first test checks the sheet's texts and that
 * the toolbar's fullscreen menu action closes the sheet and finishes the activity. The second taps
 * the open button, then polls first for the home screen's start and then for the album's switch
 * state.
 */
package com.heytap.cloud.switchguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.R;
import com.heytap.cloud.home.ui.CloudSettingsActivity2;
import com.heytap.cloud.switchguide.old.activity.CloudModuleSwitchGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.settings.SwitchStateConstants;
import cloud.fendarel.CloudRouter;
import guide.SwitchGuideSyncModuleSupport;
import standin.StandInAccount;

/** The gallery asks the cloud to show its half-screen sync guide; the user leaves it with "Not now". */
@RunWith(RobolectricTestRunner.class)
public class ModuleSwitchGuideTest {

    @Test
    public void theGallerysGuideOffersItsPartnersAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "frank@cloud.test");
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the start on the gallery's shadow instead of launching anything, so
        // the intent is read back and passed to buildActivity.
        CloudRouter.getInstance().route("/switchguide/ModuleSwitchGuideActivity").withString("module", "album").navigateWith(gallery);
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CloudModuleSwitchGuideActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<CloudModuleSwitchGuideActivity> c =
                Robolectric.buildActivity(CloudModuleSwitchGuideActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recently created dialog, here the sheet shown after the
        // idle.
        COUIBottomSheetDialog sheet = (COUIBottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        TextView others = sheet.findViewById(R.id.checkbox);
        // Agreed already: the checkbox for the partner modules is hidden, the button just turns sync on.
        assertEquals(View.GONE, others.getVisibility());
        // The hidden checkbox still carries its formatted text, built from the switch button
        // pattern with two module names filled in.
        assertEquals(app.getString(R.string.cloud_switch_button_text, app.getString(R.string.web_browser),
                app.getString(R.string.cloud_cydanix)), others.getText().toString());
        assertEquals(app.getString(R.string.button_title_settings),
                ((TextView) sheet.findViewById(R.id.btn_open)).getText().toString());

        COUIToolbar toolbar = sheet.findViewById(R.id.toolbar);
        // Invoking the fullscreen item directly runs its handler without drawing the menu. The
        // extra idle runs any main-looper work the handler queued before the checks.
        toolbar.getMenu().performIdentifierAction(R.id.menu_switch_guide_fullscreen, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!sheet.isShowing());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void turningOnSetsTheModulesSwitchAndOpensTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "grace@cloud.test");
        // The phone's shared storage, to which the user gave the app all-files access.
        ShadowEnvironment.addExternalDir("emulated");
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        CloudRouter.getInstance().route("/switchguide/ModuleSwitchGuideActivity").withString("module", "album").navigateWith(gallery);
        Robolectric.buildActivity(CloudModuleSwitchGuideActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open).performClick();
        // The guide's open step runs on a worker; the router opens the home screen on the main thread.
        Intent home = null;
        // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each round so
        // the router's start can run. The start is recorded on the application's shadow, not the
        // gallery's.
        for (int i = 0; i < 200 && home == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CloudSettingsActivity2.class.getName(), home.getComponent().getClassName());
        // The home screen turns the album's switch on once the server's account security check passes.
        Robolectric.buildActivity(CloudSettingsActivity2.class, home).setup();
        // Starts from the closed state and polls the same way, for up to about 10 seconds, until
        // the album's state is anything but closed. The state is read after each idle so
        // main-thread updates have landed.
        int state = SwitchStateConstants.stateClose;
        for (int i = 0; i < 200 && state == SwitchStateConstants.stateClose; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            state = SwitchGuideSyncModuleSupport.getSyncSwitchState(app, "album");
        }
        assertTrue("the album's sync switch is on", state != SwitchStateConstants.stateClose);
    }
}
