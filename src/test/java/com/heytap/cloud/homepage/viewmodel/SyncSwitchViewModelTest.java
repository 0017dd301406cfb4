/*
 * Moves a NonGallerySyncSwitchViewModel through three states. After each one, the test waits until
 * the view model's state LiveData shows the requested value, and for the open and closed states it
 * also checks what SwitchManager reports for the same key. A second view model on that key then
 * loads the stored state, showing that the choice outlives the first instance.
 */
package com.heytap.cloud.homepage.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.SwitchStateConstants;
import peldavan.SwitchManager;
import standin.StandInAccount;

/**
 * The notes switch as its settings screen drives it: turning sync on keeps it on for Wi-Fi only, mobile data
 * widens it, turning it off closes it; each result comes back to the screen through the view model.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncSwitchViewModelTest {
    /**
     * The switch key shared by the view models and the SwitchManager queries.
     */
    private static final String NOTE = "cloud_dalvetec_switch_d8086d7a93f46417";

    /**
     * Polls up to 400 × 50 ms, about 20 s. Calling equals on Integer.valueOf(expected) copes with
     * a null state, and returning the last value seen lets the caller's assertEquals show it on
     * timeout.
     */
    private Integer await(NonGallerySyncSwitchViewModel vm, int expected) throws Exception {
        for (int i = 0; i < 400 && !Integer.valueOf(expected).equals(vm.getState().getValue()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return vm.getState().getValue();
    }

    private boolean open() throws Exception {
        // Any exception from isSwitchOpen comes back from get() wrapped in an ExecutionException
        // and fails the test.
        return Executors.newSingleThreadExecutor().submit(() -> SwitchManager.getInstance().isSwitchOpen(NOTE)).get();
    }

    @Test
    public void theNotesSwitchFollowsTheScreensChoices() throws Exception {
        StandInAccount.signIn(RuntimeEnvironment.getApplication(), "erin@cloud.test");
        NonGallerySyncSwitchViewModel vm = new NonGallerySyncSwitchViewModel(NOTE);

        vm.setSyncSwitch(SwitchStateConstants.stateOpenOnlyWifi, null);
        assertEquals(Integer.valueOf(SwitchStateConstants.stateOpenOnlyWifi), await(vm, SwitchStateConstants.stateOpenOnlyWifi));
        // Wi-Fi-only counts as open for isSwitchOpen.
        assertTrue(open());

        vm.setSyncSwitch(SwitchStateConstants.stateOpenAll, null);
        assertEquals(Integer.valueOf(SwitchStateConstants.stateOpenAll), await(vm, SwitchStateConstants.stateOpenAll));

        // This fresh instance gets no set call, so it can show stateOpenAll only if loadSyncSwitch
        // reads it back from storage.
        NonGallerySyncSwitchViewModel reopened = new NonGallerySyncSwitchViewModel(NOTE);
        reopened.loadSyncSwitch();
        assertEquals(Integer.valueOf(SwitchStateConstants.stateOpenAll), await(reopened, SwitchStateConstants.stateOpenAll));

        vm.setSyncSwitch(SwitchStateConstants.stateClose, null);
        assertEquals(Integer.valueOf(SwitchStateConstants.stateClose), await(vm, SwitchStateConstants.stateClose));
        // After the close, SwitchManager no longer reports the switch open.
        assertFalse(open());
    }
}
