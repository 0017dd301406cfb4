/*
 * Base activity that holds a screen's work behind the license agreement and the per-user privacy
 * checks that follow it. onCreate runs checkPrivacyState only when the launching intent or a
 * subclass asks for it. If the license is not agreed, it shows the license dialog. Otherwise it
 * releases any pending callback and, when a user id exists and license checks are enabled, asks
 * the view model for a status code that picks a user-change, resign, child-account or ignore path.
 * privacyType records which dialog is up so agreementCallback knows what agreeing means, while
 * dialogShowing and privacyCheckRequested keep dialogs and checks from stacking.
 */
package com.heytap.cloud.privacy;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import oplus.bootreg.util.CommonUtils;
import com.heytap.cloud.commonbase.utils.PermissionHelper;
import com.heytap.cloud.netrequest.comm.Notice;
import com.heytap.cloud.privacyapi.LicenseController;
import com.heytap.cloud.privacyapi.PrivacyApi;
import com.heytap.cloud.router.service.WebProvider;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.utils.ToastUtils;

import route.helper.RouteHelper;
import app.notice.NoticeHelper;
import logging.Logger;
import thread.ThreadUtils;

public class CloudPrivacyAgreementActivity extends CloudBaseActivity {

    /**
     * Created on demand by the dialog and notice methods, reused across them, and released in
     * onDestroy.
     */
    private PrivacyDialogHelper privacyDialog;
    /**
     * Guards showPrivacyDialog against a second dialog. It is set when a license dialog is shown
     * and cleared only when the user agrees or disagrees.
     */
    private boolean dialogShowing = false;
    private PrivacyDialogListener dismissListener;
    private CloudPrivacyAgreementViewModel viewModel;
    /**
     * Decides what onUserAgreed does. It is set before a license dialog is shown and reset to
     * NORMAL on disagree.
     */
    private PrivacyType privacyType = PrivacyType.NORMAL;
    /**
     * Registered with LicenseController whenever a license or resign dialog is shown, and removed
     * in onDestroy. Both agree and updateAgree notify the dialog helper and confirm privacy for
     * the screen.
     */
    private LicenseController.AgreeLicenseListener licenseCallback = new LicenseController.AgreeLicenseListener() {
        @Override
        public void agree() {
            if (privacyDialog != null) {
                privacyDialog.onLicenseAgreed();
            }
            getPrivacyCallback().onPrivacyConfirmed();
        }

        @Override
        public void updateAgree() {
            if (privacyDialog != null) {
                privacyDialog.onLicenseAgreed();
            }
            getPrivacyCallback().onPrivacyConfirmed();
        }
    };

    PrivacyAgreementActions.AgreementListener agreementCallback = new PrivacyAgreementActions.AgreementListener() {
        // Held as a field so the same observer instance is passed to observe each time the
        // child-account path runs.
        private final Observer<String> ssoIdObserver = ssoId -> onChildAccountResult(ssoId);

        @Override
        public void onUserDisagreed() {
            // Disagreeing closes the screen without running the pending callback.
            dialogShowing = false;
            privacyType = PrivacyType.NORMAL;
            finish();
        }

        @Override
        public void onUserAgreed(boolean userAgree) {
            Logger.debug("License.PrivacyAgreementActivity", "onUserAgreed mPrivacyType: " + privacyType);
            dialogShowing = false;
            switch (privacyType) {
                case NORMAL:
                    // Only the NORMAL path records agreement and then runs the work held back by
                    // setPendingCallback.
                    viewModel.agreePrivacy();
                    notifyPendingCallback();
                    break;
                case CHILD_ACCOUNT:
                    // Confirmation waits for the SSO id. The observer is tied to this activity's
                    // lifecycle, and each delivered id is saved as a child confirmation.
                    viewModel.getSsoIdLiveData().observe(CloudPrivacyAgreementActivity.this, ssoIdObserver);
                    break;
                case USER_CHANGE:
                case UPDATE:
                    // A user change or update clears stored privacy data rather than recording a
                    // new agreement.
                    viewModel.clearPrivacyData();
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                    break;
                default:
                    PrivacyApi.setLicenseAgreed(CloudPrivacyAgreementActivity.this);
                    notifyPendingCallback();
                    break;
            }
        }

        private void onChildAccountResult(String ssoId) {
            viewModel.saveChildConfirm(CloudPrivacyAgreementActivity.this, ssoId, true);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

        @Override
        public void onPrivacyPolicyClick() {
            dealUserAgreementOrPrivacy(CloudPrivacyAgreementActivity.this, true);
        }

        @Override
        public void onUserAgreementClick() {
            dealUserAgreementOrPrivacy(CloudPrivacyAgreementActivity.this, false);
        }

        @Override
        public void onDialogClosed(boolean allowPositiveDismiss, DialogInterface dialog) {

        }
    };
    private PendingCallback pendingCallback;
    private boolean privacyCheckRequested = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(CloudPrivacyAgreementViewModel.class);
        checkPrivacyState();
        checkMediaAccessLocationPermission();
    }

    private void checkPrivacyState() {
        if (shouldSkipPrivacyCheck()) {
            return;
        }
        if (!PrivacyApi.isLicenseAgreed()) {
            Logger.debug("License.PrivacyAgreementActivity", "onCreate...hadShowLicenseDialogAndAgree");
            privacyType = PrivacyType.NORMAL;
            showPrivacyDialog(0);
        } else {
            // With the license already agreed, held work runs at once, before the per-user check
            // whose result may still show another dialog.
            notifyPendingCallback();
            // When license checks are disabled or no user id is stored, privacy is confirmed right
            // away and no status check is requested.
            if (CommonUtils.isLicenseCheckDisabled()) {
                getPrivacyCallback().onPrivacyConfirmed();
                return;
            }
            if (TextUtils.isEmpty(viewModel.getUserId())) {
                Logger.debug("License.PrivacyAgreementActivity", "onCreate...getLicenseUserId=" + viewModel.getUserId());
                getPrivacyCallback().onPrivacyConfirmed();
                return;
            }
            requestPrivacyCheck();
        }
    }

    private void notifyPendingCallback() {
        if (pendingCallback != null) {
            pendingCallback.proceed();
        }
    }

    private void dealUserAgreementOrPrivacy(Activity activity, boolean isPrivacyPolicy) {
        Logger.debug("License.PrivacyAgreementActivity", "dealUserAgreementOrPrivacy start");
        // Either opens the agreement page or shows the text inside the dialog helper, resetting an
        // existing helper before reusing it.
        if (PrivacyApi.shouldOpenAgreementPage(activity)) {
            PrivacyAgreementJumper.open(activity, isPrivacyPolicy, null, false);
        } else {
            if (privacyDialog != null) {
                privacyDialog.reset();
            } else {
                privacyDialog = new PrivacyDialogHelper();
            }
            privacyDialog.showAgreementContent(activity, isPrivacyPolicy);
        }
    }

    private boolean shouldSkipPrivacyCheck() {
        boolean needCheckPrivacy = false;
        try {
            // An exception while reading the extra is logged and treated as false. Example: extra
            // absent and needCheckPrivacy false gives true, so every check is skipped.
            needCheckPrivacy = getIntent().getBooleanExtra("extra.check.privacy", false);
        } catch (Exception e) {
            Logger.debug("License.PrivacyAgreementActivity", "getBooleanExtra error" + e.getMessage());
        }
        Logger.debug("License.PrivacyAgreementActivity", getClass().getSimpleName()
                + " needCheckPrivacy from intent " + needCheckPrivacy);
        return !needCheckPrivacy && !needCheckPrivacy();
    }

    /**
     * Subclasses return true to run the privacy checks even without the intent extra.
     */
    protected boolean needCheckPrivacy() {
        return false;
    }

    protected void checkMediaAccessLocationPermission() {
        // The permission is asked only after the license is agreed, so at onCreate a user still
        // facing the license dialog is not asked.
        if (!PrivacyApi.isLicenseAgreed()) {
            return;
        }
        if (shouldSkipPrivacyCheck()) {
            return;
        }
        // On API 34 and later this request is skipped. Otherwise request code 1000 is passed to
        // requestPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Logger.info("License.PrivacyAgreementActivity", "checkMediaAccessLocationPermission no need by : "
                    + Build.VERSION.SDK_INT);
            return;
        }
        if (PermissionHelper.shouldRequestMediaLocation(this)) {
            Logger.info("License.PrivacyAgreementActivity", "checkMediaAccessLocationPermission..just request access media location");
            requestPermissions(new String[]{"android.permission.ACCESS_MEDIA_LOCATION"}, 1000);
        }
    }

    protected void requestPrivacyCheck() {
        // Drops overlapping requests. The flag is cleared only when the result arrives in
        // handlePrivacyCheckResult.
        if (privacyCheckRequested) {
            return;
        }
        privacyCheckRequested = true;
        viewModel.checkPrivacyStatus(this, this::handlePrivacyCheckResult);
    }

    private void handlePrivacyCheckResult(Integer integer) {
        Logger.debug("License.PrivacyAgreementActivity", "checkPersonalInfoProtectionLawAndChildAccount..integer " + integer);
        // Codes 1 and 3 show the license dialog after 500 ms as USER_CHANGE or CHILD_ACCOUNT, and
        // 2 shows the resign notice. Code 4 ignores the license, 5 ignores it and confirms
        // privacy, and any other code does nothing.
        switch (integer) {
            case 1:
                Logger.debug("License.PrivacyAgreementActivity", "onCreate..isUserChanged");
                privacyType = PrivacyType.USER_CHANGE;
                showPrivacyDialog(500);
                if (dismissListener != null) {
                    dismissListener.showConfirmDialog();
                }
                break;
            case 2:
                Logger.debug("License.PrivacyAgreementActivity", "onCreate..needResign");
                showResignNotice(PrivacyDataController.Companion.getInstance().getSignAgainInfo().getNotice());
                if (dismissListener != null) {
                    dismissListener.showConfirmDialog();
                }
                break;
            case 3:
                Logger.debug("License.PrivacyAgreementActivity", "onCreate..needShowChildConfirmDialog");
                privacyType = PrivacyType.CHILD_ACCOUNT;
                showPrivacyDialog(500);
                if (dismissListener != null) {
                    dismissListener.showConfirmDialog();
                }
                break;
            case 4:
                Logger.debug("License.PrivacyAgreementActivity", "onCreate..ignore11");
                ignoreLicense();
                break;
            case 5:
                ignoreLicense();
                getPrivacyCallback().onPrivacyConfirmed();
                break;
            default:
                break;
        }
        // Reset after every code, unknown ones included, so a later requestPrivacyCheck can run
        // again.
        privacyCheckRequested = false;
    }

    private void ignoreLicense() {
        if (dismissListener != null) {
            Logger.debug("License.PrivacyAgreementActivity", "onCreate..ignore22");
            // The listener is dropped after ignore, so later dismiss and confirm calls that check
            // it do nothing.
            dismissListener.ignore();
            dismissListener = null;
        }
    }

    /**
     * Being synchronized, together with the dialogShowing check, allows only one license dialog at
     * a time; a call while one is showing is ignored.
     */
    private synchronized void showPrivacyDialog(long delay) {
        if (dialogShowing) {
            return;
        }
        privacyDialog = new PrivacyDialogHelper();
        privacyDialog.showLicenseDialog(this, true, delay, agreementCallback);
        dialogShowing = true;
        LicenseController.Companion.getInstance().registerAgreeListener(licenseCallback);
    }

    private void showResignNotice(final Notice notice) {
        // The notice is posted to the main thread, while the agree listener is registered at once
        // on the calling thread.
        ThreadUtils.runOnMainThread(() -> showNotice(notice));
        LicenseController.Companion.getInstance().registerAgreeListener(licenseCallback);
    }

    private void showNotice(Notice notice) {
        // The posted task can run after the activity has started finishing, and in that case it
        // shows nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialogHelper();
        }
        privacyDialog.showResignDialog(CloudPrivacyAgreementActivity.this, notice, new PrivacyAgreementActions.NoticeListener() {
            @Override
            public void onLinkClick(String s) {
                // The clicked string is replaced by the URL of the notice's first link, so that
                // link is the one opened.
                s = notice.getContent().getLinks().get(0).getLinkUrl();
                RouteHelper
                        .openWebPageWithFlags(CloudPrivacyAgreementActivity.this, s, null, true, false, null);
            }

            @Override
            public void onDisagree() {
                // Disagreeing with the resign notice clears stored privacy data, and agreeing
                // confirms the resign through the view model.
                viewModel.clearPrivacyData();
            }

            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onAgree() {
                viewModel.confirmResign();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the pending callback keeps held work from running after destruction, and
        // removing licenseCallback stops further agree calls reaching this activity.
        pendingCallback = null;
        LicenseController.Companion.getInstance().removeAgreeListener(licenseCallback);

        if (privacyDialog != null) {
            privacyDialog.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * NORMAL is set for the first-time license dialog, while USER_CHANGE and CHILD_ACCOUNT come
     * from status codes 1 and 3.
     */
    public enum PrivacyType {
        NORMAL,
        USER_CHANGE,
        CHILD_ACCOUNT,
        UPDATE,
    }

    public interface PrivacyDialogListener {
        void showConfirmDialog();

        void ignore();

        void onDismiss();
    }

    /**
     * Work held until the license is agreed; see setPendingCallbackChecked.
     */
    public interface PendingCallback {
        void proceed();
    }


    /** Told when the license and the per-user privacy checks are confirmed for this screen. */
    public interface PrivacyCallback {
        void onPrivacyConfirmed();
    }

    /** Screens that start work once privacy is confirmed return their callback; the base has none to run. */
    protected PrivacyCallback getPrivacyCallback() {
        return () -> Logger.debug("License.PrivacyAgreementActivity", getClass().getSimpleName() + " privacy confirmed");
    }

    protected void setPendingCallback(@NonNull PendingCallback callback) {
        setPendingCallbackChecked(callback, false);
    }

    protected void setPendingCallbackChecked(@NonNull PendingCallback callback, boolean noNeedPrivacyCheck) {
        // Forcing a check stores the callback and shows the license dialog even when the license
        // was already agreed. The type is reset to NORMAL only if no dialog is up, so a dialog
        // already shown keeps its meaning.
        if (noNeedPrivacyCheck) {
            pendingCallback = callback;
            if (!dialogShowing) {
                privacyType = PrivacyType.NORMAL;
            }
            showPrivacyDialog(0);
        } else if (PrivacyApi.isLicenseAgreed()) {
            // With the license agreed the callback runs immediately. Otherwise it is stored until
            // the NORMAL agreement path runs it.
            callback.proceed();
        } else {
            pendingCallback = callback;
        }
    }

    /**
     * Subclasses call this to have notices from the view model shown while this activity's
     * lifecycle is active.
     */
    protected void observeNotice() {
        viewModel.observeNotice(this, notice -> showNoticeOrToast(notice));
    }

    private void showNoticeOrToast(final Notice notice) {
        // An invalid notice shows a toast instead of a dialog.
        if (NoticeHelper.isNoticeValid(notice)) {
            showNoticeDialog(notice);
        } else {
            ToastUtils.showToast(this, 2131820895);
        }
    }

    private void showNoticeDialog(Notice notice) {
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialogHelper();
        }
        privacyDialog.showNoticeDialog(this, notice, new PrivacyAgreementActions.NoticeListener() {
            @Override
            public void onLinkClick(String s) {
                s = notice.getContent().getLinks().get(0).getLinkUrl();
                RouteHelper
                        .openWebPageWithFlags(CloudPrivacyAgreementActivity.this, s, null, true, false, null);
            }

            @Override
            public void onDisagree() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onAgree() {
                // Only agreeing reports back to the view model; disagree and dismiss do nothing
                // for these notices.
                viewModel.confirmNotice();
            }
        });
    }

}
