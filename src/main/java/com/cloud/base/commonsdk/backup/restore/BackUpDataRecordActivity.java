/*
 * Shows the account's cloud backup records, or a guide in their place, and routes to the backup,
 * restore or main screens depending on what is running. onCreate reads the entry source, then
 * waits for the privacy agreement before initActivity builds the views. During an unprovisioned
 * SDK 34 boot it may route away; otherwise it creates the view models. After login is confirmed,
 * initData requests the device list, and each update flows through onListChanged into showList.
 * The backupGuide presenter, created by BackupViewFactory, decides what the empty, error and
 * running states do.
 */
package com.cloud.base.commonsdk.backup.restore;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;
import track.EnterId;

import analytics.events.BackupEventReport;
import utils.CloudLog;
import backup.homepage.BackupNavigator;
import backup.homepage.BackupRecordRepository;
import callbacks.DataRecordPresenter;
import cloud.fendarel.CloudRouter;
import task.CloudPrivacyResultCallback;
import thread.ThreadUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData;
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackUpDataRecordViewModel;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.backup.util.BackupViewFactory;
import com.heytap.cloud.backup.widget.BackupDataRecordEmptyView;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.BootGuideUtil;
import com.heytap.cloud.privacy.BasePreferenceFragment;
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.ui.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.List;

@Route(path = "/backup/BackUpDataRecordActivity")
public class BackUpDataRecordActivity extends BaseSupportPreferenceActivity {
    /**
     * Alias of this, so anonymous and inner classes can pass the activity to router and toast
     * calls without qualifying it.
     */
    private final BaseSupportPreferenceActivity activity = this;

    /**
     * Built at field initialization and handed to the base class by createPreferenceFragment. Its
     * record binder is only set after privacy consent, once initActivity has returned.
     */
    private final BackUpDataRecordFragment recordFragment = new BackUpDataRecordFragment(this);
    private BackupNavigator recordNavigator;
    private BackupDataRecordEmptyView emptyView;
    private View contentView;
    private CloudAccountViewModel accountViewModel;
    private BackUpDataRecordViewModel viewModel;
    private DataRecordPresenter backupGuide;
    /**
     * Mapped entry-source id, read before super.onCreate. It stays an empty string until then and
     * is passed on to the routes and the record repository.
     */
    private String enterFrom = "";

    /**
     * Presenter behavior: a running restore closes this screen, an empty list shows the prompt to
     * turn on backup, and a running backup routes to the in-progress backup screen with the entry
     * source.
     */
    public class EmptyStateCallback implements DataRecordPresenter {

        @Override
        public void onRestoreRunning() {
            finish();
        }

        @Override
        public void showEmptyGuide() {
            showBackupGuide();
        }

        @Override
        public void onBackupRunning() {
            CloudRouter.getInstance().route("/backup/BackUpIngActivity")
                    .withString("enter_from", enterFrom)
                    .navigateWith(activity, createNavigationCallback());
        }

        @Override
        public void showLoadError() {
            emptyView.setVisibility(View.GONE);
            showErrorView();
        }
    }

    /**
     * Presenter behavior for the device-choice flow: a running restore is ignored, an empty list
     * offers the new-device or old-device choice, and a running backup shows a toast and closes
     * the screen.
     */
    public class RecordFragmentCallback implements DataRecordPresenter {

        @Override
        public void onRestoreRunning() {
        }

        @Override
        public void showEmptyGuide() {
            showDeviceChoiceGuide();
        }

        @Override
        public void onBackupRunning() {
            ToastUtils.showToast(activity, R.string.toast_no_device_backup);
            activity.finish();
        }

        @Override
        public void showLoadError() {
            emptyView.setVisibility(View.GONE);
            showErrorView();
        }
    }

    /**
     * Ids sent with the guide click event: "1" for the new-device choice and "2" for the
     * old-device choice.
     */
    private enum GUIDE_RECOVERY_DEVICE_ID {
        NEW_DEVICE("1"),
        OLD_DEVICE("2");

        private String id;

        GUIDE_RECOVERY_DEVICE_ID(String id) {
            this.id = id;
        }
    }

    /**
     * A null list counts as a failed load and an empty list as nothing to show. In both cases the
     * fragment is hidden and the presenter picks the view. A non-empty list still falls back to
     * the guide when shouldShowNewDeviceGuide holds; otherwise the empty view is hidden and the
     * items go to the fragment.
     */
    private void showList(List<BackupItemData> list) {
        CloudLog.info("BackUpDataRecordActivity", "showList");
        if (list == null) {
            backupGuide.showLoadError();
            recordFragment.setViewVisibility(false);
        } else if (list.isEmpty()) {
            backupGuide.showEmptyGuide();
            recordFragment.setViewVisibility(false);
        } else {
            if (shouldShowNewDeviceGuide(list)) {
                backupGuide.showEmptyGuide();
                recordFragment.setViewVisibility(false);
            } else {
                emptyView.setVisibility(View.GONE);
                recordFragment.setItems(list);
            }
        }
    }

    private void observeAccount() {
        // Both view models must exist, and only initViewModels creates them, so an earlier call
        // does nothing.
        if (accountViewModel == null || viewModel == null) {
            return;
        }
        accountViewModel.checkLogin().observe(this, (well) -> {
            onLoginResult(well);
        });
    }

    /**
     * Only notification type 21 carries a restore result. A missing code defaults to the success
     * code, so a message appears only when a non-success code was passed. Any exception while
     * reading extras or mapping the code is logged and swallowed.
     */
    private void toastRestoreError(Intent intent) {
        try {
            if (intent.getIntExtra("extra_notification_type", -1) == 21) {
                int resultCode = intent.getIntExtra("restore_err_code",
                        BackupRestoreCode.CREATOR.success().getErrorCode());
                BackupRestoreLog.info("BackUpDataRecordActivity", "toastRestoreError code: " + resultCode);
                if (resultCode != BackupRestoreCode.CREATOR.success().getErrorCode()) {
                    BackupErrorHandler.INSTANCE.handleCommonError(this, BackupRestoreCode.CREATOR.getByErrorCode(resultCode));
                }
            }
        } catch (Exception e) {
            BackupRestoreLog.error("BackUpDataRecordActivity", "toastRestoreError err: " + e.getMessage());
        }
    }

    /**
     * The app bar stays invisible until onLoginResult succeeds. The empty view starts hidden until
     * a list result decides what to show.
     */
    private void initView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        appBarLayout.setVisibility(View.INVISIBLE);
        emptyView = findViewById(R.id.ll_empty_view);
        contentView = findViewById(R.id.content_view);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Runs only after a successful login. It clears the empty view, reports any restore error
     * carried by the launching intent, then requests the device list, whose result arrives through
     * the observer registered in initViewModels.
     */
    private void initData() {
        recordNavigator.load("backup_manage", null);
        emptyView.setVisibility(View.GONE);
        toastRestoreError(getIntent());
        viewModel.loadDeviceList(enterFrom);
    }

    private NavigationCallback createNavigationCallback() {
        return new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
            }

            @Override
            public void onLost(Postcard postcard) {
            }

            // Once the target screen opens, a running backup closes this screen and a running
            // restore is passed to the presenter, whose behavior decides whether to close or
            // ignore it.
            @Override
            public void onArrival(Postcard postcard) {
                if (BackupRestoreCoreManager.INSTANCE.isBackupRunning()) {
                    finish();
                } else if (BackupRestoreCoreManager.INSTANCE.isRestoreRunning()) {
                    backupGuide.onRestoreRunning();
                }
            }

            @Override
            public void onInterrupt(Postcard postcard) {
            }
        };
    }

    private void readEnterFrom() {
        // The raw extra is mapped through EnterId before use. This runs ahead of super.onCreate,
        // so enterFrom is ready for all later setup.
        enterFrom = EnterId.mapPackageToEnterId(getIntent().getStringExtra("enter_from"));
    }

    private void initObservers() {
        observeAccount();
    }

    /**
     * The list observer is registered before checkRestoreState can start login observation, so
     * list results requested by initData have a receiver.
     */
    private void initViewModels() {
        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        viewModel = new ViewModelProvider(this).get(BackUpDataRecordViewModel.class);
        viewModel.getDeviceListData().observe(this, (deviceList) -> {
            onListChanged(deviceList);
        });
        checkRestoreState();
    }

    /**
     * Matches only a list of exactly four entries in which some item of type 3 is the current
     * device, has no backup, and the device is on SDK 34 and unprovisioned. For example, a
     * four-item list whose type-3 entry is this device with hasBackup false during setup returns
     * true. A three-item list returns false at once.
     */
    private boolean shouldShowNewDeviceGuide(List<BackupItemData> list) {
        if (list != null && list.size() == 4) {
            for (BackupItemData data : list) {
                if (data.getItemType() == 3 && data.isCurDevice() && !data.isHasBackup() && BootGuideUtil.isSdk34AndNotProvisioned(this)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A false result closes the screen; true reveals the app bar and loads the data.
     */
    private void onLoginResult(Boolean well) {
        if (well) {
            appBarLayout.setVisibility(View.VISIBLE);
            initData();
        } else {
            finish();
        }
    }

    private void onListChanged(List list) {
        hideLoadingView();
        showList(list);
    }

    /**
     * Reports the new-device choice, then returns RESULT_OK with jumpToNextGuide true to the
     * caller and closes.
     */
    private void onSetNewDeviceClick(View view) {
        BackupRestoreLog.debug("BackUpDataRecordActivity", "click set_new_device btn");
        CloudTrackManagerV3.getInstance().upload2(BackupEventReport.INSTANCE.guideRecoveryDeviceClick(GUIDE_RECOVERY_DEVICE_ID.NEW_DEVICE.id));
        Intent intent = new Intent();
        intent.putExtra("jumpToNextGuide", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reports the old-device choice and closes without setting a result.
     */
    private void onOldDeviceClick(View view) {
        BackupRestoreLog.debug("BackUpDataRecordActivity", "click input_from_old_device btn");
        CloudTrackManagerV3.getInstance().upload2(BackupEventReport.INSTANCE.guideRecoveryDeviceClick(GUIDE_RECOVERY_DEVICE_ID.OLD_DEVICE.id));
        finish();
    }

    /**
     * Opens the backup main screen with an empty entry source and closes this one.
     */
    private void onBackupClick(View view) {
        CloudRouter.getInstance().route("/backup/BackupRestoreMainActivity")
                .withString("enter_from", "")
                .navigateWith(activity);
        finish();
    }

    /**
     * During boot guide, the account is not observed while a backup or restore is running.
     */
    private void checkRestoreState() {
        // When this returns early, the list is never loaded, since initData runs only from the
        // login result.
        if (BootGuideUtil.isSdk34AndNotProvisioned(activity)) {
            if (BackupRestoreCoreManager.INSTANCE.isBackupRunning()) {
                return;
            } else if (BackupRestoreCoreManager.INSTANCE.isRestoreRunning()) {
                return;
            }
        }
        initObservers();
    }

    /**
     * Paints the window with its background color and turns off translucency. From Android R this
     * uses the public API; before that it calls convertFromTranslucent through reflection, and a
     * failure is only logged.
     */
    private void setOpaqueBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(getWindowBackground()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setTranslucent(false);
        } else {
            try {
                Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
                method.setAccessible(true);
                method.invoke(activity);
            } catch (Exception e) {
                CloudLog.error("BackUpDataRecordActivity", "setOpaqueBackground fail:" + e.getMessage());
            }
        }
    }

    /**
     * 显示选择设备文案
     */
    private void showDeviceChoiceGuide() {
        // A null enabled value counts as backup disabled.
        boolean backupEnabled = viewModel.getBackupEnabledData().getValue() != null
                && viewModel.getBackupEnabledData().getValue();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showDeviceChoice(backupEnabled, view -> {
            onSetNewDeviceClick(view);
        }, view -> {
            onOldDeviceClick(view);
        });
    }

    /***
     * 显示未开启备份文案
     */
    private void showBackupGuide() {
        // Uses the same null-as-disabled rule as showDeviceChoiceGuide. The only action offered
        // routes to the backup main screen.
        boolean backupEnabled = viewModel.getBackupEnabledData().getValue() != null
                && viewModel.getBackupEnabledData().getValue();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showToBackupPrompt(backupEnabled, view -> {
            onBackupClick(view);
        });
    }

    @Override
    protected COUIToolbar getNearToolbar() {
        return findViewById(R.id.toolbar);
    }

    /**
     * Runs only after privacy consent. The presenter is created first because the running-backup
     * branch below calls it. A setup error is logged, and setup goes on with the views.
     */
    protected void initActivity(Bundle savedInstanceState) {
        try {
            backupGuide = BackupViewFactory.INSTANCE.createDataRecordPresenter(this);
            CloudLog.debug("BackUpDataRecordActivity", "mEnterFromExtra = " + enterFrom);
            if (!TextUtils.isEmpty(enterFrom)) {
                EnterId.setEnterId(enterFrom);
            }
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    EnterId.checkEnterFromChange(BackUpDataRecordActivity.this);
                }
            });
        } catch (Exception e) {
            CloudLog.error("BackUpDataRecordActivity", Log.getStackTraceString(e));
        }

        initView();
        // On a fresh start during an unprovisioned SDK 34 boot, a running backup goes to the
        // presenter, and a running restore opens the restore screen with request code 1000. A
        // recreated activity, or any other case, builds the view models and shows the loading view
        // until onListChanged hides it.
        if (savedInstanceState == null && BackupRestoreCoreManager.INSTANCE.isBackupRunning()
                && BootGuideUtil.isSdk34AndNotProvisioned(activity)) {
            backupGuide.onBackupRunning();
        } else if (savedInstanceState == null && BackupRestoreCoreManager.INSTANCE.isRestoreRunning()
                && BootGuideUtil.isSdk34AndNotProvisioned(activity)) {
            // An OK result from this screen returns through onActivityResult, which forwards it
            // and closes this activity.
            CloudRouter.getInstance().route("/backup/RestoreActivity")
                    .withString("enter_from", enterFrom)
                    .navigateForResult(activity, 1000, createNavigationCallback());
        } else {
            initViewModels();
            BackupTrackUtil.INSTANCE.trackFormEvent(BackupTrackUtil.INSTANCE.getEnterFromApp(enterFrom));
            initCustomLoadingView(contentView, recordFragment.getView(), emptyView, null);
            showLoadingView(null);
        }
    }

    @Override
    protected void onCreateInSuper(@Nullable Bundle savedInstanceState) {
        com.garberex.appcompat.theme.COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this);
        setOpaqueBackground();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_backup_data_record;
    }

    @Override
    public void setupPreferences() {

    }

    @Override
    public BasePreferenceFragment createPreferenceFragment() {
        return recordFragment;
    }

    @Override
    protected boolean needHideNavigationBar() {
        return BootGuideUtil.isNewOsNotProvisioned(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is passed through unchanged to this activity's caller before it closes.
        // Other result codes leave the screen open.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                CloudLog.warn("BackUpDataRecordActivity", "onActivityResult jumpToNextGuide: " + data.getBooleanExtra("jumpToNextGuide", false));
            }
            CloudLog.info("BackUpDataRecordActivity", "finish by onActivityResult");
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and the privacy request, since initActivity and the
        // record repository both read enterFrom.
        readEnterFrom();
        super.onCreate(savedInstanceState);
        CloudPrivacyManager privacyManager = new CloudPrivacyManager();
        // Setup below runs only when the agreement succeeds; on refusal nothing further is
        // initialized. recordNavigator and the record binder are assigned after initActivity, so
        // nothing inside initActivity may use them.
        privacyManager.requestPrivacyAgreement(this, new CloudPrivacyResultCallback() {
            @Override
            public void onResult(boolean well) {
                if (well) {
                    initActivity(savedInstanceState);
                    recordNavigator = new BackupNavigator(BackUpDataRecordActivity.this);
                    recordFragment.setRecordBinder(new BackupRecordRepository(enterFrom));
                }
            }
        });
    }
}
