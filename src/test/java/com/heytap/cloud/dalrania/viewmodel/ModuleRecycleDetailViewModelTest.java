/*
 * Checks that ModuleRecycleDetailViewModel shows the recycle-bin size the server holds for its
 * module. It also checks that the delete result empties that module's entry on the server while
 * leaving other modules' entries alone. Server sizes live in the static SpaceHandlers.RECYCLE map,
 * which the test fills and tearDown clears. load calls refresh and waits until the detail state
 * reports the expected size.
 */
package com.heytap.cloud.dalrania.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.heytap.cloud.dalrania.model.ModuleSupportType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.SpaceHandlers;
import standin.StandInAccount;
import ui.state.ModuleDetailUiState;

/** A module's recycle bin shows the bytes the server holds for it, and emptying it clears them there. */
@RunWith(RobolectricTestRunner.class)
public class ModuleRecycleDetailViewModelTest {

    @After
    public void tearDown() {
        // RECYCLE is static, so entries left here would leak into other tests.
        SpaceHandlers.RECYCLE.clear();
    }

    /**
     * Polls up to 300 times with 20 ms sleeps, about 6 s, running main-looper tasks so posted
     * LiveData values arrive, and fails if the condition still does not hold.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ModuleDetailUiState load(ModuleRecycleDetailViewModel vm, long expected) throws InterruptedException {
        vm.refresh();
        // Waiting for the exact size, not just for a state, keeps an earlier state (say 5,242,880
        // bytes before the delete) from ending a wait for 0.
        waitUntil(() -> vm.getDetailState().getValue() != null && vm.getDetailState().getValue().getRecycleSize() == expected);
        return vm.getDetailState().getValue();
    }

    @Test
    public void theBinShowsTheServersBytesAndEmptyingClearsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "bin-owner");
        String note = ModuleSupportType.NOTE.getModuleKey();
        // 5 × 1,048,576 = 5,242,880 bytes, 5 MiB, for the note module.
        SpaceHandlers.RECYCLE.put(note, 5L * 1048576L);
        // An entry for another module, which the delete must leave at 7 bytes.
        SpaceHandlers.RECYCLE.put("other", 7L);

        ModuleRecycleDetailViewModel vm = new ModuleRecycleDetailViewModel(app);
        vm.setModuleKey(note);
        // Module key and space id are set before the first refresh.
        vm.setSpaceId("space-1");
        assertTrue(load(vm, 5L * 1048576L).isSuccess());

        LiveData<Boolean> deleted = vm.getDeleteResult();
        // Waits until a delete result has been posted.
        waitUntil(() -> deleted.getValue() != null);
        assertTrue(deleted.getValue());
        assertFalse(SpaceHandlers.RECYCLE.containsKey(note));
        assertEquals(7L, (long) SpaceHandlers.RECYCLE.get("other"));
        // After the delete a reload must show 0 bytes, with a successful state returned.
        assertEquals(0L, load(vm, 0L).getRecycleSize());
    }
}
