package com.cloud.module.calendar.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.cloud.framework.agent.common.AgentManager;
import com.cloud.framework.agent.common.ISyncAgent;
import com.cloud.framework.agent.common.data.StoreKeys;
import com.heytap.cloud.storage.datastore.DatastoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.context.GlobalContext;

/**
 * Turning the calendar's sync off (the switch reaches the agent AgentManager made for "calendar"): the agent
 * forgets the module's sync anchor and its recovery-done mark, so the next sync starts over in full, and leaves
 * AgentManager, which makes a fresh agent when the module is asked for again.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSwitchOffTest {

    @Test
    public void switchingOffForgetsTheAnchor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        // a phone with room to sync: AgentManager makes no agent with less than 100 MB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 60000, 60000);
        DatastoreHelper.INSTANCE.initDataStores(app);
        String store = StoreKeys.INSTANCE.getAnchorStoreName();
        String anchorKey = "calendar" + StoreKeys.INSTANCE.getAnchorKey();
        String doneKey = "calendar" + StoreKeys.INSTANCE.getRecoveryDoneKey();
        DatastoreHelper.INSTANCE.putLongAsync(store, anchorKey, 1765843200000L).get();
        DatastoreHelper.INSTANCE.putBooleanAsync(store, doneKey, true).get();

        ISyncAgent agent = AgentManager.INSTANCE.getAgent("calendar");
        assertTrue(agent instanceof CalendarAgent);
        agent.setEnabled(false);

        assertEquals(-1L, (long) DatastoreHelper.INSTANCE.getLongAsync(store, anchorKey).get());
        assertFalse(DatastoreHelper.INSTANCE.getBooleanAsync(store, doneKey).get());
        assertNotSame(agent, AgentManager.INSTANCE.getAgent("calendar"));
    }
}
