/*
 * Tests the album buy guide through IBuyGuideProvider. getGalleryNotificationInfo asks the server
 * for a scene from the album's sync switch and its pending photo and video counts.
 * jumpCloudScreenToBuyActivity then opens CloudScreenToBuyActivity for the album module, which
 * shows the offer in a dialog. Each test fetches a scene before opening the sheet; with nothing
 * pending no scene comes back and the sheet finishes at once. setUp signs in, initialises the
 * router and the pay manager, and runs a second of main-looper work before looking up the
 * provider. tearDown clears any gift a test published.
 */
package com.heytap.cloud.buyguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.client.platform.opensdk.pay.PayTask;
import com.heytap.cloud.R;
import com.heytap.cloud.buyguide.activity.CloudScreenToBuyActivity;
import com.heytap.cloud.pay.CloudPayResult;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.router.service.IBuyGuideProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cloud.fendarel.CloudRouter;
import cloud.fendarel.RouterPathClassResolver;
import standin.OperateHandlers;
import standin.SpaceHandlers;
import standin.StandInAccount;

/**
 * The album's buy sheet: the server's scene for an album whose items wait for space offers its plan; the sheet
 * shows it and buying it goes to the payment SDK, whose stand-in answers unpaid, so nothing is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScreenToBuyActivityTest {

    private Application app;
    private IBuyGuideProvider provider;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "album-buyer");
        CloudRouter.init(app);
        CloudPayManager.INSTANCE.init(app);
        // idleFor advances the main looper by 1 s so delayed tasks posted during init run before
        // the provider is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        provider = CloudRouter.getInstance().getService(IBuyGuideProvider.class);
    }

    @After
    public void tearDown() {
        OperateHandlers.clearGifts();
    }

    /** The album reports its sync switch and what waits to be uploaded; the provider fetches the server's scene. */
    private Map<String, String> albumReports(int photos, int videos) throws Exception {
        // The provider call runs on a worker with a 20 s bound, and its null or non-null result is
        // what the tests check. The sync switch is always passed as on here.
        return Executors.newSingleThreadExecutor()
                .submit(() -> provider.getGalleryNotificationInfo(app, true, photos, videos, true)).get(20, TimeUnit.SECONDS);
    }

    private CloudScreenToBuyActivity openSheet() {
        // A plain host activity is enough to start the sheet. The Intent it started is read back
        // from its shadow and built into the real screen, and the looper is then idled so posted
        // UI work runs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("module", "album");
        provider.jumpCloudScreenToBuyActivity(host, extras);
        Intent started = shadowOf(host).getNextStartedActivity();
        CloudScreenToBuyActivity screen = Robolectric.buildActivity(CloudScreenToBuyActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void theSheetShowsTheServersPlanAndChoosingItStaysUnpaid() throws Exception {
        // The route path must resolve to this activity class.
        assertEquals(CloudScreenToBuyActivity.class,
                RouterPathClassResolver.resolveDestination("/buyguide/CloudScreenToBuyActivity"));
        // With nothing waiting the server offers nothing and the sheet closes at once.
        assertNull(albumReports(0, 0));
        assertTrue(openSheet().isFinishing());

        assertNotNull(albumReports(30, 2));
        CloudScreenToBuyActivity screen = openSheet();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // For 30 photos and 2 videos, the plan served is 50 GB at ¥6.0.
        assertEquals("50 GB of cloud space", ((TextView) sheet.findViewById(R.id.capacity)).getText().toString());
        assertEquals("¥6.0", ((TextView) sheet.findViewById(R.id.price)).getText().toString());

        List<CloudPayResult> results = new CopyOnWriteArrayList<>();
        // Pay results are collected in a copy-on-write list because they can arrive on another
        // thread than the one that reads them.
        CloudPayManager.INSTANCE.addOnPayResultListener(results::add, null, null, screen);
        sheet.findViewById(R.id.open).performClick();
        // Polls up to 400 × 50 ms, advancing the main looper clock each time, until a pay result
        // arrives.
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(1, results.size());
        assertEquals(PayTask.CODE_UNPAID, results.get(0).getErrCode());
        // The prepay token from the result is checked against the server's record, so an unpaid
        // answer also means no space was recorded as bought.
        assertFalse(SpaceHandlers.isPaid(results.get(0).getPrePayToken()));
        assertFalse("an unpaid answer leaves the sheet open", screen.isFinishing());
    }

    @Test
    public void turningAlbumSyncOnWithStorageGrantedGoesOnFromTheGuide() throws Exception {
        // The user gave the app all-files access; album sync is off, so the server offers the guide to turn it on.
        ShadowEnvironment.addExternalDir("emulated");
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The sync switch is passed as off here, unlike albumReports, which always passes it as
        // on.
        assertNotNull(Executors.newSingleThreadExecutor()
                .submit(() -> provider.getGalleryNotificationInfo(app, false, 30, 2, true)).get(20, TimeUnit.SECONDS));
        CloudScreenToBuyActivity screen = openSheet();
        // btn_type_open is the guide's button, not R.id.open, which the other tests use to buy.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_type_open).performClick();
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("the granted guide turns sync on and closes", screen.isFinishing());
    }

    @Test
    public void aPublishedGiftIsOfferedFreeAndClaimedOnce() throws Exception {
        // The gift amount 10 * 1024 = 10240 appears on the sheet as "10" in the capacity string.
        OperateHandlers.offerGift("album-gift", 10 * 1024, 30);
        assertNotNull(albumReports(30, 2));
        CloudScreenToBuyActivity screen = openSheet();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.buy_guide_capacity, "10"),
                ((TextView) sheet.findViewById(R.id.capacity)).getText().toString());

        TextView open = sheet.findViewById(R.id.open);
        open.performClick();
        // Claiming disables the button, and the loop waits up to about 20 s for that to happen.
        for (int i = 0; i < 400 && open.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertFalse("the claimed gift cannot be claimed again from the sheet", open.isEnabled());
        assertEquals(app.getString(R.string.cloud_setting_album_show_scene_opened), open.getText().toString());
        assertFalse(screen.isFinishing());
        // Claimed: the server offers the paid plan from now on.
        assertNotNull(albumReports(30, 2));
        // A fresh sheet after the claim shows a capacity of 50 again, the paid plan.
        openSheet();
        assertEquals(app.getString(R.string.buy_guide_capacity, "50"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.capacity)).getText().toString());
    }

}
