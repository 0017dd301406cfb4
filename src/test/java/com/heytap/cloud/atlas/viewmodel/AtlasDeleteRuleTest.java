/*
 * Checks which selected photos AtlasDownloadViewModel keeps for deletion, and that it joins and
 * leaves the download observer's listeners. Three items are selected: one added by the signed-in
 * member, one added by another user, and one without a global id. getFilteredItems answers through
 * LiveData, which ids() waits on and turns into a set of ids.
 */
package com.heytap.cloud.atlas.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.cloud.base.commonsdk.atlas.callback.SharedAlbumDownloadObserver;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import app.account2.AccountManager;
import standin.StandInAccount;

/**
 * Of the photos selected for deletion, a member may delete those they added and those still on their way up; the
 * album's owner may delete all.
 */
@RunWith(RobolectricTestRunner.class)
public class AtlasDeleteRuleTest {

    @Test
    public void aMemberDeletesOnlyTheirOwnPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "bob@cloud.test");
        // The SSO id is read on a worker thread; using it as g1's user id makes g1 this member's
        // own photo.
        String me = Executors.newSingleThreadExecutor().submit(() -> AccountManager.getInstance().getSsoId()).get();
        AtlasDownloadViewModel model = new AtlasDownloadViewModel(app);
        model.selectItem(item("g1", me));
        model.selectItem(item("g2", "someone-else"));
        // With no global id the helper gives the item the id "local", a photo not yet uploaded.
        model.selectItem(item(null, null));

        AtlasRes album = new AtlasRes();
        // A plain AtlasRes is not owned by this account, so g2, added by someone else, is filtered
        // out.
        assertEquals(Set.of("local", "g1"), ids(model.getFilteredItems(album)));
        // Marking the album as master makes the signed-in account its owner, so all three selected
        // items pass.
        album.setMaster(true);
        assertEquals(Set.of("local", "g1", "g2"), ids(model.getFilteredItems(album)));
    }

    /** A page hears of its downloads' progress while its listeners are registered, and no longer once they are dropped. */
    @Test
    public void registeredListenersHearOfDownloads() {
        AtlasDownloadViewModel model = new AtlasDownloadViewModel(RuntimeEnvironment.getApplication());
        model.registerListeners();
        // The model is itself the listener, so after registering it must sit in the singleton
        // observer's listener set.
        assertTrue(SharedAlbumDownloadObserver.Companion.getInstance().getListeners().contains(model));
        model.unregisterListeners();
        assertFalse(SharedAlbumDownloadObserver.Companion.getInstance().getListeners().contains(model));
    }

    /**
     * Builds a selected item whose item id equals its global id, or "local" when the global id is
     * null.
     */
    private static QueryItemRes.Item item(String globalId, String userId) {
        QueryItemRes.Item item = new QueryItemRes.Item(101);
        item.setGlobalId(globalId);
        item.setItemId(globalId == null ? "local" : globalId);
        item.setUserId(userId);
        item.setSelected(true);
        return item;
    }

    /**
     * Polls up to 100 times, each pass advancing the main looper's clock by 50 ms and sleeping 20
     * ms. A null value after that fails in the loop below.
     */
    private static Set<String> ids(LiveData<List<QueryItemRes.Item>> result) throws InterruptedException {
        for (int i = 0; i < 100 && result.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        Set<String> ids = new HashSet<>();
        for (QueryItemRes.Item item : result.getValue()) ids.add(item.getId());
        return ids;
    }
}
