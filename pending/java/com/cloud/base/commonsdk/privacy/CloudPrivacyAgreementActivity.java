/*
 * Base activity that places screens behind the privacy agreement. On creation it may show the
 * privacy dialog. Once consent exists, it asks PrivacyViewModel whether a resign, child-account or
 * user-change confirmation is needed. The shared privacyType field records which dialog was
 * opened, so agreementListener can store the right consent and checkPersonalProtection can answer
 * callers. Subclasses get onReady through requestPrivacyCheck once consent exists, and learn
 * through a ProtectionCallback whether a confirmation is pending.
 */
package com.cloud.base.commonsdk.privacy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment;
import com.heytap.cloud.netrequest.comm.Notice;
import com.heytap.cloud.ui.CloudBaseActivity;

import com.heytap.cloud.commonbase.utils.PermissionHelper;
import dk.PreferenceHelper;
import helper.RouterHelper;
import xm.ToastHelper;
import logging.Logger;
import notice.NoticeUtils;
import thread.ThreadUtils;
import viewmodel.PrivacyViewModel;

import agreement.PrivacyAgreementManager;

public class CloudPrivacyAgreementActivity extends CloudBaseActivity {
    private static final String TAG = "License.PrivacyAgreementActivity";
    private PrivacyDialogHelper privacyDialog;
    private PrivacyViewModel privacyViewModel;
    private ProtectionCallback dismissCallback;
    private PrivacyReadyCallback pendingCallback;
    private boolean isDialogShowing = false;
    private boolean isChecking = false;
    private PrivacyType privacyType = PrivacyType.NORMAL;
    /**
     * Passed to the privacy dialog. A refusal clears the showing flag, resets the type to NORMAL
     * and finishes the activity.
     */
    PrivacyCallbacks.AgreementCallback agreementListener = new PrivacyCallbacks.AgreementCallback() {
        @Override
        public void onUserRefused() {
            isDialogShowing = false;
            privacyType = PrivacyType.NORMAL;
            finish();
        }

        @Override
        public void onUserAgreed(boolean clickable) {
            Logger.debug(TAG, "onUserAgreed mPrivacyType: " + privacyType);
            isDialogShowing = false;
            // Branches on the privacyType set before the dialog opened. NORMAL stores consent,
            // notifies the manager and releases the pending callback. CHILD_ACCOUNT waits for the
            // user id. USER_CHANGE and UPDATE go through the manager's resign path and then tell
            // dismissCallback.
            switch (privacyType) {
                case NORMAL:
                    PreferenceHelper.setPrivacyAgreed(CloudPrivacyAgreementActivity.this);
                    PrivacyAgreementManager.Companion.getInstance().onPrivacyAgreed();
                    invokePendingCallback();
                    break;
                case CHILD_ACCOUNT:
                    // The user id arrives from LiveData tied to this activity's lifecycle, and the
                    // child flag is written every time an id is delivered.
                    privacyViewModel.getUserId().observe(CloudPrivacyAgreementActivity.this, os -> {
                        onChildLicenseAgreed(os);
                    });
                    break;
                case USER_CHANGE:
                case UPDATE:
                    PrivacyAgreementManager.Companion.getInstance().onResignAgreed();
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                    break;
                default:
                    PreferenceHelper.setPrivacyAgreed(CloudPrivacyAgreementActivity.this);
                    invokePendingCallback();
            }
        }

        private void onChildLicenseAgreed(String os) {
            // The key is kept per user, so id "123" gives key_has_show_child_license_123 and each
            // account records its own consent.
            String key = "key_has_show_child_license_" + os;
            PreferenceHelper.putBoolean(CloudPrivacyAgreementActivity.this, key, true);
            Logger.debug(TAG, "onUserAgreed hasShowForChild: true");
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        }

        @Override
        public void onPrivacyLinkClick() {
            dealUserAgreementOrPrivacy(CloudPrivacyAgreementActivity.this, false);
        }

        @Override
        public void onPrivacyInnerLinkClick() {
            dealUserAgreementOrPrivacy(CloudPrivacyAgreementActivity.this, true);
        }

        @Override
        public void onDialogCreated(boolean isResign, Dialog dialog) {
        }
    };
    /**
     * When consent is recorded elsewhere through the manager, any privacy dialog still open here
     * is closed.
     */
    private PrivacyAgreementManager.AgreementStateListener agreementStateListener = new PrivacyAgreementManager.AgreementStateListener() {
        @Override
        public void agree() {
            if (privacyDialog != null) {
                privacyDialog.dismissPrivacyDialog();
            }
        }

        @Override
        public void updateAgree() {
            if (privacyDialog != null) {
                privacyDialog.dismissPrivacyDialog();
            }
        }
    };

    /**
     * Subclasses override this. Returning true makes needShowPrivacy false, so the checks in
     * checkPrivacyOnCreate run.
     */
    protected boolean needSkipPrivacyCheck() {
        return false;
    }

    /**
     * Steps in order: return early when needShowPrivacy is true, then show the NORMAL dialog with
     * no delay if consent is missing. Otherwise release the pending callback, and only then run
     * the protection check. That check is skipped when sIsExp is set or no license user id is
     * stored.
     */
    private void checkPrivacyOnCreate() {
        if (needShowPrivacy()) {
            return;
        }
        boolean agree = PreferenceHelper.isPrivacyAgreed(this);
        if (!agree) {
            Logger.debug(TAG, "onCreate...hadShowLicenseDialogAndAgree");
            privacyType = PrivacyType.NORMAL;
            showPrivacyDialog(0);
            return;
        }
        invokePendingCallback();
        if (RuntimeEnvironment.sIsExp) {
            return;
        }
        if (TextUtils.isEmpty(PreferenceHelper.getLicenseUserId(this))) {
            Logger.debug(TAG, "onCreate...getLicenseUserId=" + PreferenceHelper.getLicenseUserId(this));
            return;
        }
        observePersonalInfoState();
    }

    /**
     * isChecking stops overlapping requests. It is cleared at the end of
     * checkPersonalInfoProtectionLawAndChildAccount.
     */
    protected void observePersonalInfoState() {
        if (isChecking) {
            return;
        }
        isChecking = true;
        privacyViewModel.checkPersonalInfoProtection(this, integer -> {
            checkPersonalInfoProtectionLawAndChildAccount(integer);
        });
    }

    /**
     * Routes to the statement page when preferences ask for it. Otherwise it reuses the dialog
     * helper, closing any open statement dialog first, or creates a new helper.
     */
    private void dealUserAgreementOrPrivacy(Activity activity, boolean isClickInner) {
        Logger.debug(TAG, "dealUserAgreementOrPrivacy start");
        if (PreferenceHelper.shouldOpenStatementPage(activity)) {
            RouterHelper.openStatement(activity, isClickInner, null, false);
        } else {
            if (privacyDialog != null) {
                privacyDialog.dismissStatementDialog();
            } else {
                privacyDialog = new PrivacyDialogHelper();
            }
            privacyDialog.showStatement(activity, isClickInner);
        }
    }

    /**
     * Code 2 shows the resign dialog built from the manager's resign notice. Code 3 opens the
     * child dialog and code 1 the user-change dialog. Each of these three tells dismissCallback
     * that confirmation is required. Code 4 tells dismissCallback to ignore and then drops it, so
     * it fires once. Any other value does nothing.
     */
    private void checkPersonalInfoProtectionLawAndChildAccount(Integer integer) {
        Logger.debug(TAG, "checkPersonalInfoProtectionLawAndChildAccount..integer " + integer);
        switch (integer) {
            case 2:
                Logger.debug(TAG, "onCreate..needResign");
                showResignDialog(PrivacyAgreementManager.Companion.getInstance().getResignData().getNotice());
                if (dismissCallback != null) {
                    dismissCallback.onConfirmRequired();
                }
                break;
            case 3:
                Logger.debug(TAG, "onCreate..needShowChildConfirmDialog");
                privacyType = PrivacyType.CHILD_ACCOUNT;
                // Confirmations raised by the check pass a delay of 500, while the first-time
                // dialog in checkPrivacyOnCreate passes 0.
                showPrivacyDialog(500);
                if (dismissCallback != null) {
                    dismissCallback.onConfirmRequired();
                }
                break;
            case 1:
                Logger.debug(TAG, "onCreate..isUserChanged");
                privacyType = PrivacyType.USER_CHANGE;
                showPrivacyDialog(500);
                if (dismissCallback != null) {
                    dismissCallback.onConfirmRequired();
                }
                break;
            case 4:
                Logger.debug(TAG, "onCreate..ignore11");
                if (dismissCallback != null) {
                    Logger.debug(TAG, "onCreate..ignore22");
                    dismissCallback.ignore();
                    dismissCallback = null;
                }
                break;
            default:
        }
        // Reset after every result, so later calls to observePersonalInfoState or
        // checkPersonalProtection are no longer queued.
        isChecking = false;
    }

    private void showUserAgreementDialog(Notice notice) {
        // Runs later on the main thread, so the activity may already be finishing or destroyed by
        // then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialogHelper();
        }
        privacyDialog.showResignDialog(this, notice, new PrivacyCallbacks.NoticeDialogCallback() {
            @Override
            public void onPositiveClick() {
                PrivacyAgreementManager.Companion.getInstance().onResignAgreed();
            }

            @Override
            public void onLinkClick(String url) {
                // Opens the first link in the notice content and ignores the url argument.
                RouterHelper.openWebPage(CloudPrivacyAgreementActivity.this, "/web/CloudWebExtActivity", notice.getContent().getLinks().get(0).getLinkUrl(), "", true, false, null);
            }

            @Override
            public void onNegativeClick() {
                PrivacyAgreementManager.Companion.getInstance().onResignRefused();
            }

            @Override
            public void onDismiss() {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
    }

    private void showNoticeIfNetworkAvailable(Notice notice) {
        // NoticeUtils decides whether the notice can be shown. If not, the user only sees a
        // no-network toast.
        if (NoticeUtils.isAvailable(notice)) {
            showNoticeDialog(notice);
        } else {
            ToastHelper.show(this, R.string.backup_network_type_none);
        }
    }

    /**
     * True when the intent did not request the check and the subclass does not skip it. A missing
     * extra, or one that cannot be read, counts as false, and the read error is logged.
     */
    private boolean needShowPrivacy() {
        boolean needCheckPrivacy = false;
        try {
            needCheckPrivacy = getIntent().getBooleanExtra("extra.check.privacy", false);
        } catch (Exception e) {
            Logger.debug(TAG, "getBooleanExtra error" + e.getMessage());
        }
        Logger.debug(TAG, this.getClass().getSimpleName() + " needCheckPrivacy from intent " + needCheckPrivacy);
        return !needCheckPrivacy && !needSkipPrivacyCheck();
    }

    /**
     * synchronized together with isDialogShowing keeps a second privacy dialog from opening. The
     * agree and refuse callbacks clear the flag. Each call replaces the helper with a new one
     * before showing.
     */
    private synchronized void showPrivacyDialog(long delayTimeForUserChanged) {
        if (isDialogShowing) {
            return;
        }
        privacyDialog = new PrivacyDialogHelper();
        privacyDialog.showPrivacyDialog(this, true, delayTimeForUserChanged, agreementListener);
        isDialogShowing = true;
        PrivacyAgreementManager.Companion.getInstance().addListener(agreementStateListener);
    }

    private void showResignDialog(Notice notice) {
        ThreadUtils.runOnMainThread(() -> {
            showUserAgreementDialog(notice);
        });
        // The listener is added at once on the calling thread, even though the dialog itself opens
        // later on the main thread.
        PrivacyAgreementManager.Companion.getInstance().addListener(agreementStateListener);
    }

    private void showNoticeDialog(Notice notice) {
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialogHelper();
        }
        privacyDialog.showNoticeDialog(this, notice, new PrivacyCallbacks.NoticeDialogCallback() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onLinkClick(String url) {
                RouterHelper.openWebPage(CloudPrivacyAgreementActivity.this, "/web/CloudWebExtActivity", notice.getContent().getLinks().get(0).getLinkUrl(), "", true, false, null);
            }

            @Override
            public void onNegativeClick() {
                // Refusing stores the notice as handled and informs the manager. A positive click
                // or a dismiss does nothing.
                PreferenceHelper.setNoticeHandled(CloudPrivacyAgreementActivity.this);
                PrivacyAgreementManager.Companion.getInstance().onNoticeRefused();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    private void invokePendingCallback() {
        if (pendingCallback != null) {
            pendingCallback.onReady();
        }
    }

    /**
     * Asks for ACCESS_MEDIA_LOCATION only after consent and only when needShowPrivacy is false. It
     * is skipped on Android 14 and later.
     */
    protected void checkMediaAccessLocationPermission() {
        boolean isUserAgreeOrPrivacy = PreferenceHelper.isPrivacyAgreed(this);
        if (!isUserAgreeOrPrivacy) {
            return;
        }
        if (needShowPrivacy()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Logger.info(TAG, "checkMediaAccessLocationPermission no need by : " + Build.VERSION.SDK_INT);
            return;
        }
        if (PermissionHelper.needRequestMediaLocation(this)) {
            Logger.info(TAG, "checkMediaAccessLocationPermission..just request access media location");
            String[] permissionList = {Manifest.permission.ACCESS_MEDIA_LOCATION};
            requestPermissions(permissionList, 1000);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must exist before checkPrivacyOnCreate, because observePersonalInfoState
        // depends on it.
        privacyViewModel = new ViewModelProvider(this).get(PrivacyViewModel.class);
        checkPrivacyOnCreate();
        checkMediaAccessLocationPermission();
    }

    /**
     * When sIsExp is set, the answer is always ignore. During a running check the callback is
     * stored and answered when the result arrives. Otherwise it is answered at once: NORMAL gets
     * ignore, and the other types get onConfirmRequired.
     */
    public void checkPersonalProtection(ProtectionCallback callback) {
        if (RuntimeEnvironment.sIsExp) {
            callback.ignore();
            return;
        }
        Logger.debug(TAG, "checkPersonalProtection.." + isChecking + ",mPrivacyType=" + privacyType);
        if (isChecking) {
            this.dismissCallback = callback;
            return;
        }
        switch (privacyType) {
            case NORMAL:
                callback.ignore();
                break;
            case CHILD_ACCOUNT:
            case USER_CHANGE:
            case UPDATE:
                callback.onConfirmRequired();
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void observeNotice() {
        // The loaded notice is shown only when NoticeUtils accepts it.
        privacyViewModel.loadNotice(this, notice -> {
            showNoticeIfNetworkAvailable(notice);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the callback stops onReady after destroy. Removing the listener means the
        // manager no longer calls this activity.
        this.pendingCallback = null;
        PrivacyAgreementManager.Companion.getInstance().removeListener(agreementStateListener);
        if (privacyDialog != null) {
            privacyDialog.release();
        }
    }

    protected void requestPrivacyCheckDefault(@NonNull PrivacyReadyCallback callback) {
        requestPrivacyCheck(callback, false);
    }

    /**
     * With force set, the dialog opens even when consent already exists, and the callback runs
     * when the user agrees under NORMAL. Without force, onReady runs at once if consent exists.
     * Otherwise the callback is stored, replacing any earlier one, until invokePendingCallback
     * fires.
     */
    protected void requestPrivacyCheck(@NonNull PrivacyReadyCallback callback, boolean force) {
        if (force) {
            this.pendingCallback = callback;
            showPrivacyDialog(0);
            return;
        }

        boolean hasPrivacyAgreed = PreferenceHelper.isPrivacyAgreed(this);
        if (hasPrivacyAgreed) {
            callback.onReady();
        } else {
            this.pendingCallback = callback;
        }
    }

    public enum PrivacyType {
        NORMAL,
        USER_CHANGE,
        CHILD_ACCOUNT,
        UPDATE
    }

    public interface PrivacyReadyCallback {
        void onReady();
    }

    /**
     * ignore means no confirmation is needed, and onConfirmRequired follows when a confirmation
     * dialog opens. onDismiss follows consent given in the child, user-change or update dialog, or
     * the closing of the resign dialog.
     */
    public interface ProtectionCallback {
        void ignore();

        void onDismiss();

        void onConfirmRequired();
    }
}
