package com.heytap.cloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.disk.model.net.bean.NewFolderRequestParams;

import java.util.concurrent.Executors;

import app.netrequest.RequestExecutor;
import cloud.fendarel.CloudRouter;
import disk.network.DalneTiaApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInAccount;

/** The disk's home screen, opened through its route, lists the drive's root folder. */
@RunWith(RobolectricTestRunner.class)
public class DiskHomeTest {

    @Test
    public void routeOpensHomeListingTheRootFolder() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "home@cloud.test");
        ShadowEnvironment.addExternalDir("emulated");
        Executors.newSingleThreadExecutor().submit(() -> RequestExecutor.createDefaultService(DalneTiaApi.class)
                .createFolder(new NewFolderRequestParams("Holiday trips", "-1")).execute()).get();

        CloudRouter.getInstance().route("/disk/DalneTiaHomeActivity").navigateWith(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DalneTiaHomeActivityV3.class.getName(), started.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(DalneTiaHomeActivityV3.class, started).setup().get();
        assertTrue("root folder listed", await(home, "Holiday trips"));
    }

    static boolean await(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (find(activity.getWindow().getDecorView(), text)) return true;
            Thread.sleep(50);
        }
        return false;
    }

    static boolean find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (find(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
