/*
 * Puts a local credential check in front of the cloud account check when recycled data of this
 * module is deleted. On Android S and later, a device with no secure lock goes to the settings
 * screen that sets a lock password. A secure device with enrolled fingerprints gets a biometric
 * prompt that also accepts the device credential. Any other secure device goes to the screen that
 * confirms the lock password. Each success path ends in the base class's verifyCloudAccount, and a
 * settings screen that cannot be resolved skips the check.
 */
package recycle.delegate;

import com.heytap.cloud.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager.Authenticators;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import utils.CloudLog;

import com.heytap.cloud.commonbase.utils.ActivityUtils;

public class CodeBookDeleteRecycleDataDelegate extends ModuleDeleteRecycleDataDelegate {
    private static final String TAG = "CodeBookDeleteRecycleDataDelegate";

    /**
     * Both launchers are registered in the constructor, as the Activity Result API requires, so
     * this delegate must be built early in the fragment's lifecycle, before it is started.
     */
    private final ActivityResultLauncher<Intent> screenLockLauncher;
    private final ActivityResultLauncher<Intent> passwordLauncher;

    public CodeBookDeleteRecycleDataDelegate(Fragment fragment) {
        super(fragment);

        screenLockLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onScreenLockResult);
        passwordLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPasswordResult);
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    private void showBiometricPrompt() {
        // The prompt accepts weak biometrics or the device PIN, pattern or password, so the user
        // can fall back to the credential inside the prompt.
        BiometricPrompt prompt = new BiometricPrompt.Builder(fragment.requireContext())
                .setTitle(fragment.getString(R.string.verify_fp))
                .setAllowedAuthenticators(Authenticators.BIOMETRIC_WEAK | Authenticators.DEVICE_CREDENTIAL)
                .build();
        // The callback runs on the main executor, and the CancellationSignal is not kept, so
        // nothing here cancels the prompt.
        prompt.authenticate(new CancellationSignal(), fragment.requireContext().getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            // The error, failed and help callbacks only log, so none of them leads to account
            // verification or deletion.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                CloudLog.error(TAG, "onAuthenticationError: " + errorCode);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                CloudLog.error(TAG, "onAuthenticationFailed");
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                super.onAuthenticationHelp(helpCode, helpString);
                CloudLog.error(TAG, "onAuthenticationHelp: " + helpCode);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                CloudLog.info(TAG, "onAuthenticationSucceeded");
                // The qualified super call reaches the base class's verifyCloudAccount from inside
                // the anonymous callback class.
                CodeBookDeleteRecycleDataDelegate.super.verifyCloudAccount();
            }
        });
    }

    @SuppressLint("MissingPermission")
    private boolean hasEnrolledFingerprints() {
        FingerprintManager fingerprintManager = fragment.requireContext().getSystemService(FingerprintManager.class);
        // A missing FingerprintManager counts as no enrolled fingerprints, which sends the flow to
        // the password confirmation screen.
        boolean result = fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        CloudLog.info(TAG, "hasEnrolledFingerprints: " + result);
        return result;
    }

    private boolean isDeviceSecure() {
        KeyguardManager keyguardManager = fragment.requireContext().getSystemService(KeyguardManager.class);
        // A missing KeyguardManager counts as an insecure device in the same way.
        boolean result = keyguardManager != null && keyguardManager.isDeviceSecure();
        CloudLog.info(TAG, "isDeviceSecure: " + result);
        return result;
    }

    /**
     * The result code is ignored, and the flow goes on only if a secure lock exists after
     * returning from the lock setup screen.
     */
    private void onScreenLockResult(ActivityResult result) {
        if (isDeviceSecure()) {
            super.verifyCloudAccount();
        }
    }

    private void onPasswordResult(ActivityResult result) {
        // Only a confirmed password (RESULT_OK) goes on to account verification; any other result
        // ends the flow.
        if (result.getResultCode() == Activity.RESULT_OK) {
            super.verifyCloudAccount();
        }
    }

    @Override
    protected void checkScreenLock() {
        // Below Android S no local check is made, and account verification starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            super.verifyCloudAccount();
            return;
        }

        if (!isDeviceSecure()) {
            Intent intent = new Intent();
            intent.setPackage("com.android.settings");
            intent.setClassName("com.android.settings", "com.android.settings.password.ChooseLockPassword");
            boolean isActivityAvailable = ActivityUtils.isIntentResolvable(fragment.requireContext(), intent);
            CloudLog.info(TAG, "SCREEN_LOCK_ACTIVITY_CLASS_NAME: isActivityAvailable = " + isActivityAvailable);
            // When the settings screen cannot be resolved, the check is skipped instead of
            // blocking deletion.
            if (!isActivityAvailable) {
                super.verifyCloudAccount();
                return;
            }

            screenLockLauncher.launch(intent);
        } else if (hasEnrolledFingerprints()) {
            showBiometricPrompt();
        } else {
            Intent intent = new Intent();
            intent.setPackage("com.android.settings");
            intent.setClassName("com.android.settings", "com.android.settings.password.ConfirmLockPassword");
            boolean isActivityAvailable = ActivityUtils.isIntentResolvable(fragment.requireContext(), intent);
            CloudLog.info(TAG, "PASSWORD_LOCK_ACTIVITY_CLASS_NAME: isActivityAvailable = " + isActivityAvailable);
            if (!isActivityAvailable) {
                super.verifyCloudAccount();
                return;
            }

            // The confirmation screen stays out of the back stack and the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            passwordLauncher.launch(intent);
        }
    }
}
