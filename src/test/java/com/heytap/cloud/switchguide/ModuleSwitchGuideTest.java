package com.heytap.cloud.switchguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.R;
import com.heytap.cloud.switchguide.old.activity.CloudModuleSwitchGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cloud.fendarel.CloudRouter;
import lifecycle.InitActivityLifecycleObserver;
import standin.StandInAccount;

/** The gallery asks the cloud to show its half-screen sync guide; the user leaves it with "Not now". */
@RunWith(RobolectricTestRunner.class)
public class ModuleSwitchGuideTest {

    @Test
    public void theGallerysGuideOffersItsPartnersAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "frank@cloud.test");
        // What AppInitManager's core init registers (the manifest does not name the Application yet).
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        CloudRouter.init(app);
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        CloudRouter.getInstance().route("/switchguide/ModuleSwitchGuideActivity").withString("module", "album").navigateWith(gallery);
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CloudModuleSwitchGuideActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<CloudModuleSwitchGuideActivity> c =
                Robolectric.buildActivity(CloudModuleSwitchGuideActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        COUIBottomSheetDialog sheet = (COUIBottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        TextView others = sheet.findViewById(R.id.checkbox);
        // Agreed already: the checkbox for the partner modules is hidden, the button just turns sync on.
        assertEquals(View.GONE, others.getVisibility());
        assertEquals(app.getString(R.string.cloud_switch_button_text, app.getString(R.string.web_browser),
                app.getString(R.string.cloud_cydanix)), others.getText().toString());
        assertEquals(app.getString(R.string.button_title_settings),
                ((TextView) sheet.findViewById(R.id.btn_open)).getText().toString());

        COUIToolbar toolbar = sheet.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_switch_guide_fullscreen, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!sheet.isShowing());
        assertTrue(c.get().isFinishing());
    }
}
