/*
 * Exercises PermissionDialog's request paths for the contacts permission against a Robolectric
 * activity. Each test starts a request, then answerSystemPrompt plays the system's answer: it
 * idles the looper, checks the last recorded prompt, grants the permission in the shadow
 * application when asked, and feeds the answer back through onRequestPermissionsResult. The shared
 * callback appends one string per outcome to outcomes, so the list shows both which outcome came
 * and how many times.
 */
package com.cloud.base.commonsdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.support.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A runtime permission request through PermissionDialog reports its outcome once. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    private static final String CONTACTS = Manifest.permission.READ_CONTACTS;

    private AppCompatActivity activity;
    /**
     * A denial is recorded with both lists in their toString form, for example "denied []
     * [android.permission.READ_CONTACTS]".
     */
    private final List<String> outcomes = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            outcomes.add("granted");
        }

        @Override
        public void onDenied(List<String> rationalePermissions, List<String> deniedPermissions) {
            outcomes.add("denied " + rationalePermissions + " " + deniedPermissions);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as the application does at start
        AppContextHolder.init(activity.getApplicationContext());
    }

    private void answerSystemPrompt(boolean grant) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the system prompt was asked for", request);
        assertEquals(CONTACTS, request.requestedPermissions[0]);
        if (grant) {
            // Granting in the shadow application makes later permission checks see the permission
            // as held; the result array alone would not change that.
            shadowOf((Application) activity.getApplicationContext()).grantPermissions(CONTACTS);
        }
        // The answer is delivered with the recorded request code and permissions, as the system
        // would deliver it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedAtThePromptOrBeforeReportsGranted() {
        new PermissionDialog(activity).requestPermissions(new String[]{CONTACTS}, callback, true, true);
        answerSystemPrompt(true);
        assertEquals(List.of("granted"), outcomes);

        // The second request goes through request() rather than requestPermissions(). The
        // permission was granted in the shadow above, so it reports granted without a new prompt
        // being answered, and the outcome list grows to two entries.
        new PermissionDialog(activity).request(new String[]{CONTACTS}, callback, true, true);
        assertEquals("a held permission is not asked again", List.of("granted", "granted"), outcomes);
    }

    @Test
    public void deniedForGoodReportsTheDeniedList() {
        new PermissionDialog(activity).requestPermissions(new String[]{CONTACTS}, callback, false, false);
        answerSystemPrompt(false);
        // With both flags false and the prompt denied, the callback gets an empty rationale list
        // and the permission in the denied list, reported once.
        assertEquals(List.of("denied [] [" + CONTACTS + "]"), outcomes);
    }

    @Test
    public void settingsDialogDeclinedReportsDenied() {
        // On this builder path, with auto request on, a denial brings up a dialog instead of an
        // immediate report. The test presses that dialog's negative button, and only then is the
        // denial reported, once.
        new PermissionDialog.Builder(activity).setPermissions(new String[]{CONTACTS})
                .setCallback(callback).setAutoRequest(true).build().request();
        answerSystemPrompt(false);
        assertEquals("nothing is reported while the settings dialog shows", List.of(), outcomes);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("denied [] [" + CONTACTS + "]"), outcomes);
    }
}
