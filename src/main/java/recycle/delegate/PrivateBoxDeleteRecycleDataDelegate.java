/*
 * Puts the privacy password in front of the deletion of private box recycled data on Android S and
 * later. A settings provider is queried to learn whether a privacy password exists, which picks
 * the confirm screen or the choose screen. Only RESULT_OK from that screen goes on to account
 * verification, and a screen that cannot be resolved skips the check.
 */
package recycle.delegate;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import utils.CloudLog;

import com.heytap.cloud.commonbase.utils.ActivityUtils;

public class PrivateBoxDeleteRecycleDataDelegate extends ModuleDeleteRecycleDataDelegate {
    private static final String TAG = "PrivateBoxDeleteRecycleDataDelegate";

    /**
     * The launcher is registered in the constructor, so this delegate must be created before the
     * fragment is started.
     */
    private final ActivityResultLauncher<Intent> privacyLauncher;

    public PrivateBoxDeleteRecycleDataDelegate(Fragment fragment) {
        super(fragment);
        privacyLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPrivacyResult);
    }

    private void onPrivacyResult(ActivityResult result) {
        CloudLog.info(TAG, "onActivityResult: resultCode = " + result.getResultCode());
        if (result.getResultCode() == Activity.RESULT_OK) {
            super.verifyCloudAccount();
        }
    }

    private boolean hasPrivacyPassword() {
        boolean result = false;
        Uri uri = new Uri.Builder().scheme("content")
                .authority("oplus.provider.settings.PrivacyStateProvider")
                .path("state_result")
                .build();
        ContentResolver resolver = fragment.requireContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            // A null cursor, an exception while reading, or a zero state all count as no privacy
            // password.
            if (cursor == null) {
                return false;
            }
            // Only the first row's state_result column is read, and any nonzero value means a
            // password is set.
            cursor.moveToFirst();
            int state = cursor.getInt(cursor.getColumnIndex("state_result"));
            CloudLog.info(TAG, "hasPrivacyPsw: result = " + state);
            result = state != 0;
        } catch (Exception e) {
            CloudLog.error(TAG, "hasPrivacyPsw: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    protected void checkScreenLock() {
        // Below Android S the privacy check is skipped, and account verification starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            super.verifyCloudAccount();
            return;
        }

        Intent intent;
        // A set password is confirmed, otherwise the user goes to create one; onPrivacyResult
        // treats both screens alike.
        if (hasPrivacyPassword()) {
            intent = new Intent("oplus.intent.action.settings.PRIVACY_PWD_CONFIRM");
        } else {
            intent = new Intent("oplus.intent.action.settings.PRIVACY_PWD_CHOOSE");
        }
        boolean isActivityAvailable = ActivityUtils.isIntentResolvable(fragment.requireContext(), intent);
        CloudLog.info(TAG, "startAccountVerify: isActivityAvailable = " + isActivityAvailable);
        // When no activity handles the action, the privacy check is skipped instead of blocking
        // deletion.
        if (!isActivityAvailable) {
            super.verifyCloudAccount();
            return;
        }

        privacyLauncher.launch(intent);
    }
}
