/*
 * Shows the backup packages of one device, passed in as an ExtraBackupPackageData intent extra,
 * and returns to its caller whether any package was deleted. onCreate wires the views, subscribes
 * to the BackupPackageListViewModel's LiveData, and then reads the extra and asks the view model
 * to refresh the backup switch. Device data switches the page between four views (loading, empty,
 * error and the package list), and only one of them is visible at a time. The deletion LiveData
 * toggle a loading dialog. The backup switch LiveData decides the empty view's title and action
 * button. Leaving the page by back press, by an empty result or by missing input goes through
 * finishWithResult, which reports result code 1002 with the HAD_DELETE_PACKET flag.
 */
package com.heytap.cloud.backup.activity;

import com.heytap.cloud.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.base.commonsdk.backup.module.ExtraBackupPackageData;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.preference.COUIPreferenceFragment;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.backup.bean.BackupDeviceListResp;
import com.heytap.cloud.backup.fragment.BackupPackageListFragment;
import com.heytap.cloud.backup.vm.BackupPackageListViewModel;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.commonbase.utils.BootGuideUtil;
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity;
import com.heytap.cloud.ui.utils.LoadingViewHelper;
import com.heytap.cloud.ui.utils.ToastUtils;
import cloud.fendarel.CloudRouter;

@Route(path = "/backup/BackupPackageListActivity")
public class BackupPackageListActivity extends BaseSupportPreferenceActivity {
    /**
     * Assigned in observeViewModel, which runs before initData, so finishWithResult and initData
     * can both use it.
     */
    private BackupPackageListViewModel packageListViewModel;
    /**
     * Read from the intent in initData. getCurDevice() decides whether an empty result shows the
     * empty page or closes the screen, and whether the backup action is offered.
     */
    private ExtraBackupPackageData packageData;
    private final String tag = "BackupPackageListActivity";
    private COUIPreferenceFragment packageListFragment;
    private View loadingView;
    private COUIEmptyStateView emptyStateView;
    private COUIEmptyStateView errorStateView;
    private View listContainer;

    /**
     * Created once here, so createPreferenceFragment hands back the same instance each time it is
     * called.
     */
    public BackupPackageListActivity() {
        this.packageListFragment = new BackupPackageListFragment();
    }

    /**
     * 将是否删除过备份包的结果返回给上一个页面
     */
    private void finishWithResult() {
        Intent data = new Intent();
        // The flag is true after the view model records a successful delete, including the case
        // where onActivityResult receives result code 101.
        data.putExtra("HAD_DELETE_PACKET", this.packageListViewModel.isDeleteSucceeded());
        setResult(1002, data);
        finish();
    }

    private void startBackup() {
        // The click is tracked before the network check, so a tap made while offline is still
        // recorded.
        BackupTrackUtil.INSTANCE.trackBtnClick("去备份", this.packageData.getCurDevice());
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(this, R.string.cloud_zenvevia_no_network_tips);
        } else {
            // Opens the backup/restore main page and then closes this one, so pressing back there
            // does not return to this list.
            CloudRouter.getInstance().route("/backup/BackupRestoreMainActivity").navigateWith(getActivityContext());
            finish();
        }
    }

    private void observeViewModel() {
        // The provider is scoped to this activity, so the same view model instance is kept across
        // configuration changes.
        this.packageListViewModel = new ViewModelProvider(this).get(BackupPackageListViewModel.class);
        this.packageListViewModel.getDevice().observe(this, packages -> refreshPackageState(packages));
        this.packageListViewModel.getDeleteSuccess().observe(this, delete -> handleLoadingState(delete));
        this.packageListViewModel.getDeleteLoading().observe(this, loading -> handleProcessingState(loading));
        this.packageListViewModel.getBackupSwitch().observe(this, isBackupSwitchOpen -> onActionStateChanged(isBackupSwitchOpen));
    }

    private void onEmptyButtonClick(View v) {
        startBackup();
    }

    /**
     * A null device means no data arrived. When offline this shows the error page; when online it
     * is treated as "no packages".
     */
    private void refreshPackageState(BackupDeviceListResp.DeviceVO packages) {
        if (packages == null) {
            if (!NetworkUtil.isNetworkConnected(this)) {
                showErrorPage(R.string.cloud_zenvevia_no_network_tips);
            } else {
                showEmptyOrExit();
            }
        } else if (packages.getUnFinishPacket() == null && (packages.getFullPacketList() == null || packages.getFullPacketList().isEmpty())) {
            showEmptyOrExit();
        } else {
            showPackageList();
        }
    }

    private void handleLoadingState(Boolean delete) {
        // A null value is ignored, so the dialog is changed only on an explicit true (show with
        // the loading text) or false (hide).
        if (delete != null) {
            if (delete.booleanValue()) {
                showLoadingDialog(false, com.heytap.cloud.R.string.cloud_loading);
            } else {
                hideLoadingDialog();
            }
        }
    }

    private void handleProcessingState(Boolean loading) {
        if (loading != null) {
            if (loading.booleanValue()) {
                showLoadingDialog(false, R.string.cloud_home_backup_deleteing);
            } else {
                hideLoadingDialog();
            }
        }
    }

    private void onActionStateChanged(Boolean isBackupSwitchOpen) {
        // A null switch value is treated as closed.
        boolean canBackup = (isBackupSwitchOpen != null && isBackupSwitchOpen.booleanValue());
        updateActionButton(canBackup);
    }

    private void updateActionButton(boolean isBackupSwitchOpen) {
        if (!isBackupSwitchOpen) {
            // With the switch closed, the empty view explains that backup is not possible and
            // clears the action text, so no button is offered.
            this.emptyStateView.setTitleText(R.string.cloud_zenvevia_cannot_backup_tip);
            this.emptyStateView.setActionText("");
            return;
        }
        boolean isSupportBackup = CloudBackupRestoreSupportUtils.isFullBackupSupported();
        // isConfigured holds the result of isNotProvisioned. The action is offered only when this
        // is false, full backup is supported and the list belongs to the current device.
        boolean isConfigured = BootGuideUtil.isNotProvisioned(this);
        if (isSupportBackup && !isConfigured && this.packageData.getCurDevice()) {
            this.emptyStateView.setActionText(R.string.backup_and_restore_for_now);
        } else {
            this.emptyStateView.setActionText("");
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.cloud_zenvevia_package_list_activity;
    }

    private void showErrorTitle(int title) {
        this.errorStateView.setTitleText(title);
        LoadingViewHelper.initErrorView(this.errorStateView);
        this.errorStateView.playAnimation();
    }

    private void showPackageList() {
        // Each show* method sets exactly one of the four views visible and hides the other three.
        this.loadingView.setVisibility(View.GONE);
        this.emptyStateView.setVisibility(View.GONE);
        this.errorStateView.setVisibility(View.GONE);
        this.listContainer.setVisibility(View.VISIBLE);
    }

    private void showEmptyPage() {
        this.loadingView.setVisibility(View.GONE);
        LoadingViewHelper.initEmptyView(this.emptyStateView);
        this.emptyStateView.setVisibility(View.VISIBLE);
        this.errorStateView.setVisibility(View.GONE);
        this.listContainer.setVisibility(View.GONE);
    }

    private void showEmptyOrExit() {
        // An empty result for the current device shows the empty page with its backup action. For
        // another device the screen closes at once and reports the delete flag.
        if (this.packageData.getCurDevice()) {
            showEmptyPage();
        } else {
            finishWithResult();
        }
    }

    @Override
    public COUIPreferenceFragment createPreferenceFragment() {
        return this.packageListFragment;
    }

    @Override
    public void setupPreferences() {}

    @Override
    protected COUIToolbar getNearToolbar() {
        return (COUIToolbar)findViewById(R.id.cloud_zenvevia_package_list_toolbar);
    }

    private void initData() {
        this.packageData = (ExtraBackupPackageData)getIntent().getParcelableExtra("jump_backup_package_list_data_key");
        // Without the extra there is nothing to list, so the page returns its result immediately
        // and skips the switch refresh.
        if (this.packageData == null) {
            finishWithResult();
            return;
        }
        this.packageListViewModel.refreshBackupSwitch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK and its data go straight back to the caller. 101 only
        // records the deletion, so the next finishWithResult reports it.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (resultCode == 101) {
            this.packageListViewModel.setDeleteSucceeded(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press also goes through finishWithResult, so the caller gets code 1002 and the
        // delete flag however the page is left.
        finishWithResult();
    }

    private void initView() {
        this.loadingView = findViewById(R.id.loading);
        this.emptyStateView = (COUIEmptyStateView)findViewById(R.id.empty_view);
        this.errorStateView = (COUIEmptyStateView)findViewById(R.id.error_view);
        this.listContainer = findViewById(R.id.fragment_container);
        // The empty view's button is the only entry to startBackup.
        this.emptyStateView.setOnButtonClickListener(v -> onEmptyButtonClick(v));
        // The loading view stays up until the view model first delivers device data.
        showLoadingPage();
    }

    private void showErrorPage(int titleText) {
        this.loadingView.setVisibility(View.GONE);
        this.emptyStateView.setVisibility(View.GONE);
        this.errorStateView.setVisibility(View.VISIBLE);
        this.listContainer.setVisibility(View.GONE);
        showErrorTitle(titleText);
    }

    private void showLoadingPage() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.emptyStateView.setVisibility(View.GONE);
        this.errorStateView.setVisibility(View.GONE);
        this.listContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first so the observers registered next find their views.
        // observeViewModel must precede initData, which calls the view model.
        initView();
        observeViewModel();
        initData();
    }
}
