package com.heytap.cloud.atlas.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.cloud.base.commonsdk.atlas.model.request.CreateAtlasReq;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;

import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.heytap.cloud.R;

import g3.ApiClient;
import n2.AtlasApi;
import standin.StandInAccount;

/**
 * Shared-album members: the owner invites people, can take an invite back, and an album takes no more invites
 * than its member limit allows (the server refuses, and the user is told the album is full).
 */
@RunWith(RobolectricTestRunner.class)
public class AtlasMemberRulesTest {
    private Application app;
    private AtlasMemberViewModel model;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "owner@cloud.test");
        // The request runs on its own thread and blockingFirst waits for the server's answer; the
        // album it returns is the one every invite in the test targets.
        AtlasRes atlas = Executors.newSingleThreadExecutor().submit(() -> ApiClient.getInstance().create(AtlasApi.class)
                .createAtlas(new CreateAtlasReq("Holidays")).blockingFirst().data.getAtlas()).get();
        model = new AtlasMemberViewModel();
        // Each test starts from a new model bound to a newly created album, so invites from one
        // test never reach the other.
        model.setAtlas(atlas);
    }

    /**
     * Runs the main looper and sleeps 50 ms up to 400 times, about 20 s, and returns whatever
     * value is there then, possibly still null.
     */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 400 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return data.getValue();
    }

    @Test
    public void invitesAreKeptAndCanBeTakenBack() throws Exception {
        assertTrue(await(model.addInvitee("13800000001")));
        model.queryInviteMsgs();
        // The one pending invite is listed.
        assertEquals(1, await(model.getInviteMsgs()).size());
        assertTrue(await(model.cancelInvitee("13800000001")));
        // Cancelling the same number a second time reports false, as its invite is already gone.
        assertFalse(await(model.cancelInvitee("13800000001")));

        model.queryMembers();
        // With the only invite cancelled, the member list holds one entry, so the album is not
        // full.
        assertEquals(1, await(model.getMembersData()).size());
        assertFalse(model.isMemberFull());
    }

    @Test
    public void anAlbumTakesNoMoreInvitesThanItsMemberLimit() throws Exception {
        // i runs from 1 to 19, so 19 distinct numbers are invited; i = 1 gives "1380000" + "0001"
        // = 13800000001. Every one of them is accepted.
        for (int i = 1; i < 20; i++) {
            assertTrue(await(model.addInvitee("1380000" + String.format("%04d", i))));
        }
        // The twentieth invite is refused.
        assertFalse(await(model.addInvitee("13900000000")));
        // The refusal is shown to the user as a toast telling them the album is full.
        assertEquals(app.getString(R.string.atlas_member_is_max_and_clear), ShadowToast.getTextOfLatestToast());
    }
}
