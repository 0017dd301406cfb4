/*
 * Base activity for switch-setting screens, which shows a preference fragment only after the
 * privacy agreement and the login check both pass. onCreate shortens the title, records where the
 * user entered from, and asks for privacy agreement. An agreement leads to a login check, and only
 * a logged-in result attaches the fragment and then calls the subclass's initContent. A refusal or
 * a failed login finishes the activity. Subclasses supply the fragment through
 * createSettingFragment and read its preferences through findPreferenceByKey and
 * getPreferenceScreen. It also offers an offline-notice observer and a confirmation dialog that
 * sets GlobalFlag before running a pending action.
 */
package com.heytap.cloud.homepage.activity;

import track.EnterId;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.garberex.appcompat.preference.COUIPreferenceFragment;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.R;
import com.heytap.cloud.homepage.utils.ExpJumpOfflineNoticeHelper;
import com.heytap.cloud.homepage.viewmodel.JumpOfflineNoticeViewModel;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.ui.CloudBaseActivity;
import privacy.dialog.ConfirmDialogHelper;
import state.GlobalFlag;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import thread.ThreadUtils;

public abstract class BaseSwitchSupportActivity extends CloudBaseActivity {
    protected Bundle savedState;
    private CloudAccountViewModel accountViewModel;
    /**
     * Set only by attachSettingFragment. It stays null until the privacy and login checks pass, or
     * if createSettingFragment returns another fragment type, and the two accessors below then
     * return null.
     */
    private COUIPreferenceFragment preferenceFragment;

    private void handleIntent(Intent intent) {
        // Used for both the launch intent and every later intent from onNewIntent, so the entry
        // source is recorded again on each delivery.
        ThreadUtils.execute(new EnterFromTask(this, intent));
    }

    private void attachSettingFragment() {
        // An existing fragment under this tag, such as one restored after the activity is
        // recreated, is reused instead of adding a second copy.
        androidx.fragment.app.Fragment existing = getSupportFragmentManager()
                .findFragmentByTag("switch_setting_fragment");

        if (existing instanceof com.garberex.appcompat.preference.COUIPreferenceFragment) {
            preferenceFragment = (com.garberex.appcompat.preference.COUIPreferenceFragment) existing;
            return;
        }

        androidx.fragment.app.Fragment fragment = createSettingFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(com.heytap.cloud.R.id.setting_container, fragment, "switch_setting_fragment")
                .commitNow();

        if (fragment instanceof com.garberex.appcompat.preference.COUIPreferenceFragment) {
            preferenceFragment = (com.garberex.appcompat.preference.COUIPreferenceFragment) fragment;
        }
    }

    /**
     * The result type is inferred from the caller's assignment. A key that belongs to another
     * preference type fails with a ClassCastException at that assignment.
     */
    public <T extends Preference> T findPreferenceByKey(String key) {
        if (preferenceFragment == null) {
            return null;
        }
        return preferenceFragment.findPreference(key);
    }

    public PreferenceScreen getPreferenceScreen() {
        if (preferenceFragment == null) {
            return null;
        }
        return preferenceFragment.getPreferenceScreen();
    }

    protected abstract void initContent();

    protected abstract androidx.fragment.app.Fragment createSettingFragment();

    public void observeOfflineNotice(String offlineNoticeFrom) {
        // The view model is scoped to this activity. Each value the query emits is handed to the
        // offline-notice helper together with the same source string.
        new ViewModelProvider(this).get(JumpOfflineNoticeViewModel.class)
                .queryConfigEnabled(offlineNoticeFrom)
                .observe(this, show -> {
                    onOfflineNoticeChanged(offlineNoticeFrom, show);
                });
    }

    private void onOfflineNoticeChanged(String offlineNoticeFrom, Boolean show) {
        ExpJumpOfflineNoticeHelper.INSTANCE.showOfflineNotice(show, this, offlineNoticeFrom);
    }

    public void confirmPreferenceChange(Preference preference, Object newValue, Runnable runnable) {
        ConfirmDialogHelper.showConfirmDialog(this,
                (dialog, which) -> confirmAndRun(runnable, dialog, which));
    }

    // Remembers the confirmation, then performs the pending change.
    private static void confirmAndRun(Runnable runnable, DialogInterface dialog, int which) {
        // The flag is set before the runnable runs because NoteSettingActivity's retry checks
        // GlobalFlag.isEnabled, and with the flag unset it would open the same dialog again.
        GlobalFlag.setEnabled(true);
        if (runnable != null) {
            runnable.run();
        }
    }

    protected BaseSwitchSupportActivity getBaseActivity() {
        return this;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.switch_setting_activity;
    }

    @Override
    protected COUIToolbar getNearToolbar() {
        return findViewById(com.heytap.cloud.R.id.toolbar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the last segment of a "/"-separated title is shown.
        String pathTitle = "";
        if (getTitle() != null) {
            pathTitle = getTitle().toString();
        }
        // Example: "Settings/Notes" shows "Notes", "a/b/" shows "b" because split drops trailing
        // empty parts, and a title with no "/" is kept whole.
        String[] paths = pathTitle.split("/");
        setTitle(paths[paths.length - 1]);
        setActionBarAndContentTopPadding(findViewById(com.heytap.cloud.R.id.app_bar_layout),
                findViewById(com.heytap.cloud.R.id.setting_container));
        // Entry tracking starts before and independently of the privacy result.
        handleIntent(getIntent());
        // This is assigned before the privacy request because onPrivacyAgreed reads it.
        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        new CloudPrivacyManager().requestPrivacyAgreement(this, this::onPrivacyAgreed);
    }

    private void loadSettingPage() {
        // The login result can arrive after the activity started finishing, and no fragment
        // transaction is attempted then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        attachSettingFragment();
        initContent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void onPrivacyAgreed(boolean isAgreed) {
        if (!isAgreed) {
            finish();
            return;
        }
        accountViewModel.checkLogin().observe(this, isLogin -> {
            // Boolean.TRUE.equals treats a null result like false, so the activity finishes.
            if (Boolean.TRUE.equals(isLogin)) {
                loadSettingPage();
            } else {
                finish();
            }
        });
    }

    private static class EnterFromTask extends WeakActivityTask<BaseSwitchSupportActivity> {
        private final Intent intent;

        EnterFromTask(BaseSwitchSupportActivity baseSwitchSupportActivity, Intent intent) {
            super(baseSwitchSupportActivity);
            this.intent = intent;
        }

        @Override
        public void run(BaseSwitchSupportActivity activity) {
            // This runs for every intent, including ones without an "enter_from" extra.
            EnterId.checkEnterFromChange(activity);
            if (this.intent != null) {
                String enterId = this.intent.getStringExtra("enter_from");
                // Example: "push" is stored as given, "a.b" is mapped first, and a missing or
                // empty extra leaves the enter id unchanged.
                if (!TextUtils.isEmpty(enterId)) {
                    // Values containing a dot are package names and are mapped first.
                    if (enterId.contains(".")) {
                        EnterId.setEnterId(EnterId.mapPackageToEnterId(enterId));
                    } else {
                        EnterId.setEnterId(enterId);
                    }
                }
            }
        }
    }
}
