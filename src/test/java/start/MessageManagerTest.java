/*
 * Signs an account in, opens CloudMessageManagerActivity and turns its key_features switch off
 * through the change listener, then answers the confirmation dialog. The saved channels are read
 * back with StartHandlers.messageSwitches using the account's token. This read is polled, because
 * the save can finish after the main looper has gone idle.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.heytap.cloud.ui.CloudMessageManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import account.manager.CloudAccountManager;
import standin.StandInAccount;
import standin.StartHandlers;

/** Turning a message channel off on the message management screen asks first, then saves every channel to the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void turningOffAChannelAsksThenSavesItOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "message-user");
        // getToken2 is called on a separate single-thread executor with a ten-second limit. The
        // token it returns is the key for reading the saved switches later.
        String token = Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().getToken2()).get(10, TimeUnit.SECONDS);
        CloudMessageManagerActivity screen = Robolectric.buildActivity(CloudMessageManagerActivity.class,
                new Intent(app, CloudMessageManagerActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentById(com.heytap.cloud.R.id.map_container);
        SwitchPreferenceCompat features = page.findPreference("key_features");
        // The switch starts from on, so turning it off is a real change.
        features.setChecked(true);

        // Calling the change listener directly returns false: the switch does not take the new
        // value itself, and it changes only once the dialog is answered.
        assertFalse("the switch waits for the answer", features.callChangeListener(false));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Here the positive button confirms the turn-off, and idling lets the switch update.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(features.isChecked());

        Map<String, Boolean> saved = StartHandlers.messageSwitches(token);
        // Polls up to 100 times, 100 ms apart (about 10 seconds), until FEATURES reads false.
        for (int i = 0; i < 100 && !Boolean.FALSE.equals(saved.get("FEATURES")); i++) {
            Thread.sleep(100);
            saved = StartHandlers.messageSwitches(token);
        }
        // All five channels are saved together, not just the one that was turned off;
        // FEATURE_STATUS_NOTIFY is one of the others.
        assertEquals(5, saved.size());
        assertEquals(Boolean.FALSE, saved.get("FEATURES"));
        assertTrue(saved.containsKey("FEATURE_STATUS_NOTIFY"));
    }
}
