/*
 * Checks how the backup error handler reports errors in a plain activity. A low-battery code shows
 * a toast with the required battery level. A code looked up by its number is expected to carry the
 * level 30 registered under that number, not the 20 of a copy just made. A no-local-space code
 * only toasts through the common path, while the backup path opens a dialog. The main looper is
 * idled after each call so posted toasts and dialogs appear.
 */
package com.cloud.base.commonsdk.backup.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cloud.base.commonsdk.backup.core.limit.batterycharge.BatteryChargeGlobalChangeMgr;
import com.heytap.cloud.R;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupErrorHandlerTest {

    @Test
    public void lowBatteryToastNamesTheLevelTheTaskNeeded() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BackupRestoreCode code = BatteryChargeGlobalChangeMgr.BatteryChargeRules.createMinBatteryCode(20);
        BackupErrorHandler.INSTANCE.handleCommonError(activity, code);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast is the low-battery string formatted with 20, the level passed to
        // createMinBatteryCode.
        assertEquals(activity.getString(R.string.cloud_zenvevia_low_battery, 20), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeLookedUpByItsNumberIsTheCodeItselfNotTheLastCopyMade() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BackupRestoreCode copy = BatteryChargeGlobalChangeMgr.BatteryChargeRules.createMinBatteryCode(20);
        // The record screen looks the stored result up by its number.
        BackupErrorHandler.INSTANCE.handleCommonError(activity, BackupRestoreCode.CREATOR.getByErrorCode(copy.getErrorCode()));
        shadowOf(Looper.getMainLooper()).idle();
        // Expects 30, the level of the code registered under that number, not the 20 of the copy.
        assertEquals(activity.getString(R.string.cloud_zenvevia_low_battery, 30), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noLocalSpaceToastsOnCommonErrorsButAsksForSettingsOnBackup() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BackupErrorHandler.INSTANCE.handleCommonError(activity, BackupRestoreCode.CREATOR.noLocalSpace());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.cloud_zenvevia_info_insufficient_space), ShadowToast.getTextOfLatestToast());
        // The common path shows no dialog for this code.
        assertNull(ShadowDialog.getLatestDialog());

        BackupErrorHandler.INSTANCE.handleBackupError(activity, BackupRestoreCode.CREATOR.noLocalSpace(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        // Still one toast in total, so the backup path adds a dialog without a second toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
