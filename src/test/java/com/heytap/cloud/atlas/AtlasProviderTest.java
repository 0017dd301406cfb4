/*
 * Calls the shared album's provider through the router and follows its switch state. After
 * initModule the switch is disabled and startSync refuses. startService with stateOpenAll enables
 * it, and a second initModule keeps it enabled. stateClose disables it again.
 */
package com.heytap.cloud.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cloud.base.commonsdk.atlas.AtlasSyncHelper;
import com.heytap.cloud.router.service.AtlasProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.SwitchStateConstants;
import cloud.fendarel.CloudRouter;
import de.AtlasConstants;

/** The shared album's provider, as the app's start and its guides call it through the router. */
@RunWith(RobolectricTestRunner.class)
public class AtlasProviderTest {

    @Test
    public void theSharedAlbumSwitchFollowsTheGuidesAndSurvivesARestart() {
        Application app = RuntimeEnvironment.getApplication();
        // The router has to be initialised with the application before getService can return the
        // provider.
        CloudRouter.init(app);
        AtlasProvider atlas = CloudRouter.getInstance().getService(AtlasProvider.class);

        atlas.initModule(app);
        assertEquals(AtlasConstants.STATE_DISABLED, AtlasSyncHelper.getSwitchState(app));
        assertFalse("no sync while the switch is off", AtlasSyncHelper.startSync(app, "atlas", AtlasConstants.ACTION_FULL_SYNC_WRAPPER));

        atlas.startService(app, SwitchStateConstants.stateOpenAll);
        // A second initModule stands in for the app starting again; the switch the user set must
        // not be reset.
        atlas.initModule(app);
        assertEquals("a restart keeps the user's switch", AtlasConstants.STATE_ENABLED, AtlasSyncHelper.getSwitchState(app));
        // The sync_action_atlas key in the atlas_sync_state preferences shows the enabled state
        // was written to storage.
        assertTrue(app.getSharedPreferences("atlas_sync_state", 0).contains("sync_action_atlas"));

        atlas.startService(app, SwitchStateConstants.stateClose);
        assertEquals(AtlasConstants.STATE_DISABLED, AtlasSyncHelper.getSwitchState(app));
    }
}
