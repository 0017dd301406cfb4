/*
 * Runs the detail screen for one cloud backup or restore, with a BackupDetailPresenter doing the
 * work and calling back the view methods here. Each callback redraws the header, module list and
 * action button and sets viewState, which decides what the single action button does when tapped.
 * Taps pass a fast-click filter, a network check and a permission request before
 * performCurrentAction dispatches on viewState. For restores only, a RestoreDoneViewModel fetches
 * recommended apps once the run starts and adds one recommendation view after it completes, and a
 * delete menu item is enabled once the run ends.
 */
package com.heytap.cloud.backup.old.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import m2.BackupStatistics;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.backup.base.activity.BaseCleanActivity;
import com.cloud.base.commonsdk.baseutils.FastClickUtil;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.ToastUtil2;
import cloud.zenberix.request.PermissionRequest;
import com.cloud.base.commonsdk.protocol.operation.GetRestoreDoneAppListResponse;
import com.heytap.cloud.backup.widget.BackUpHeadView;
import com.heytap.cloud.backup.widget.BackUpModuleContainer;
import com.heytap.cloud.backup.widget.BackUpModuleView;
import com.heytap.cloud.operation.ad.recommend.ui.RestoreDoneRecommendAppHolder;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;

import logging.Logger;

import detail.BackupDetailPresenter;
import detail.BackupDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.LoginManager;

import dialogutil.DialogHelper;

import permission.PermissionCallback;

import recommend.RestoreDoneViewModel;

import app.contract.DialogFactory;

public class BackupDetailActivity extends BaseCleanActivity implements BackupDetailView {
    private static final String TAG = "BackupDetailActivity";

    private BackupDetailPresenter presenter;

    private BackUpHeadView headView;

    private BackUpModuleContainer moduleContainer;

    private AlertDialog mobileDataDialog;

    private AlertDialog recoveryResultDialog;

    private NearButton actionButton;

    private TextView errorMsgView;

    private MenuItem deleteMenuItem;

    /**
     * Stage the action button acts on. 0 means ready and 3 stopped, which both start. 1, 2 and 4
     * stop a run. 5 means finished and 6 failed. It is set by the presenter callbacks and written
     * into the saved instance state.
     */
    private int viewState = 0;

    private RestoreDoneViewModel viewModel;

    /**
     * Ensures requestAppList is sent at most once, even though both onStartView and onResumeView
     * can reach that call.
     */
    private boolean requested = false;

    /**
     * Set once the recommendation view has been added, so it is never added twice and
     * onCompleteAllView stops observing for it.
     */
    private boolean appListShown = false;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The view model is created before initViews, so it is already set when the presenter,
        // which is initialised there, triggers callbacks that use it.
        viewModel = new ViewModelProvider(this).get(RestoreDoneViewModel.class);
        initViews(savedInstanceState);
    }

    private void observeAppList() {
        // Results go to onAppListLoaded with this activity as lifecycle owner, and that method
        // does all the filtering.
        viewModel.getAppList().observe(this, this::onAppListLoaded);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.backup_detail_layout;
    }

    @Override
    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    @Override
    public ArrayList<String> getCheckedModules() {
        return moduleContainer.getCheckModules();
    }

    @Override
    public void onStartView(BackupDetailView.ViewData viewData) {
        Logger.d(TAG, "onStartView...........");
        if (!TextUtils.isEmpty(viewData.title)) {
            headView.setTitle(viewData.title);
        }
        // Clearing the error text makes a later completion count as fully successful unless
        // onCompleteAllView sets a new message.
        errorMsgView.setText("");
        headView.setTvTime(viewData.time);

        // Modules are keyed by moduleName. If two entries share a name, the later one wins.
        HashMap<String, BackUpModuleView.ModuleItemViewData> moduleInfos = new HashMap<>();
        for (BackUpModuleView.ModuleItemViewData data : viewData.modules) {
            moduleInfos.put(data.moduleName, data);
        }

        moduleContainer.updateModules(moduleInfos);
        actionButton.setText(viewData.buttonText);


        // Delete stays disabled while a run is in progress. onStopView and onCompleteAllView
        // enable it again.
        setDeleteEnabled(false);

        viewState = 1;
        // Only restores fetch the recommended-app list, and only on the first start.
        if (!presenter.isBackup() && !requested) {
            viewModel.requestAppList();
            requested = true;
        }
    }

    @Override
    protected void initPreContent() {
        checkLogin();
    }

    @Override
    public void onResumeView(BackupDetailView.ViewData viewData, ArrayList<BackUpModuleView.ModuleItemViewData> moduleItemViewData) {
        this.setTitle(getString(presenter.isBackup() ? R.string.mamual_backup : R.string.cloud_recovery_detail));
        if (!TextUtils.isEmpty(viewData.title)) {
            headView.setTitle(viewData.title);
        }
        headView.setTvTime(viewData.time);
        showBackupList(moduleItemViewData);

        HashMap<String, BackUpModuleView.ModuleItemViewData> moduleInfos = new HashMap<>();
        for (BackUpModuleView.ModuleItemViewData data : viewData.modules) {
            moduleInfos.put(data.moduleName, data);
        }
        moduleContainer.updateModules(moduleInfos);
        actionButton.setText(viewData.buttonText);
        Logger.d(TAG, "onResumeStartView................");

        setDeleteEnabled(false);

        viewState = 1;
        if (!presenter.isBackup() && !requested) {
            viewModel.requestAppList();
            requested = true;
        }
    }

    private void checkLogin() {
        // Runs from initPreContent: a logged-out user closes the screen straight away.
        if (!LoginManager.getInstance().isLogin()) {
            Logger.d(TAG, "BackupSettingsActivity finish, not login");
            finish();
        }
    }

    @Override
    public void finish() {
        // Every close through finish reports RESULT_OK, including the logged-out path and exit().
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onReadyView(BackupDetailView.ViewData viewData) {
        Logger.d(TAG, "onReadyView");
        // A null viewData only logs and leaves the screen unchanged.
        if (viewData == null) {
            CloudLogUtils.w(TAG, "refresh ready data null");
            return;
        }
        setTitle(getString(presenter.isBackup() ? R.string.mamual_backup : R.string.cloud_recovery_detail));
        headView.setTitle(viewData.title);
        headView.setTvTime(viewData.time);
        showBackupList(viewData.modules);
        actionButton.setText(viewData.buttonText);
        // Back to ready, so the next tap starts a run.
        viewState = 0;
    }

    public void setDeleteEnabled(Boolean flag) {
        Logger.d(TAG, "setRecoveryDeleteEnable................" + flag);
        // deleteMenuItem is set only when the restore menu was inflated, so for backups this does
        // nothing.
        if (deleteMenuItem != null) {
            deleteMenuItem.setEnabled(flag);
        }
    }

    private void setupClickListener() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // With no network, only a finished run with no error message can proceed, and it
                // closes the screen. Every other case shows a toast and does nothing.
                if (NetworkUtil.isNoNetwork(NetworkUtil.getNetworkType(BackupDetailActivity.this))) {
                    if (viewState == 5 && TextUtils.isEmpty(errorMsgView.getText())) {
                        exit();
                    } else {
                        ToastUtil2.showToast(BackupDetailActivity.this, R.string.no_network);
                    }
                    return;
                }
                // The action runs only after permissions are granted. On denial nothing happens
                // and viewState is kept.
                PermissionRequest permissionRequest = new PermissionRequest(BackupDetailActivity.this);
                permissionRequest.requestPermissions(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        performCurrentAction();
                    }

                    @Override
                    public void onDenied(List<String> list, List<String> list1) {
                    }
                }, true, true);
            }
        });
    }

    private void performCurrentAction() {
        switch (viewState) {
            case 0:
            case 3:
                //做备份 或者 暂停后继续
                if (NetworkUtil.isMobileNetwork(BackupDetailActivity.this)) {
                    // On mobile data the start waits for the dialog's confirm button, which also
                    // reports statistics action 1. On other networks it starts at once.
                    showMobileDataDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BackupStatistics.getInstance().reportAction(1);
                            presenter.start();
                            dialog.dismiss();
                        }
                    });
                } else {
                    presenter.start();
                    Logger.i(TAG, "onStart.............");
                }
                break;
            case 1:
            case 2:
            case 4:
                //暂停备份
                presenter.stop();
                Logger.d(TAG, "onStop.............");
                break;
            case 5:
                //完成
                if (TextUtils.isEmpty(errorMsgView.getText())) {
                    exit();
                } else {
                    // A non-empty error message after completion means some modules failed, so the
                    // button re-runs just those through retryFailed, also behind the mobile-data
                    // confirmation.
                    if (NetworkUtil.isMobileNetwork(BackupDetailActivity.this)) {
                        showMobileDataDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BackupStatistics.getInstance().reportAction(1);
                                presenter.retryFailed();
                                dialog.dismiss();
                            }
                        });
                    } else {
                        presenter.retryFailed();
                    }
                }
                break;
            case 6:
                // 再试一次
                if (NetworkUtil.isMobileNetwork(BackupDetailActivity.this)) {
                    // A failed run is retried as a whole, with the same mobile-data confirmation.
                    showMobileDataDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BackupStatistics.getInstance().reportAction(1);
                            presenter.retry();
                            dialog.dismiss();
                        }
                    });
                } else {
                    presenter.retry();
                }
                break;
            default:
                break;
        }
    }

    private void initViews(Bundle savedInstanceState) {
        setRootBackground(getResources().getDrawable(R.drawable.shape_bg_gradient));

        headView = findViewById(R.id.bp_head);
        moduleContainer = findViewById(R.id.ll_module_container);
        actionButton = findViewById(R.id.nb_button);
        errorMsgView = findViewById(R.id.tv_error_msg);
        // The view is attached before init so that any callback made during init already has a
        // view. The click listener is installed after all views are looked up.
        presenter = new BackupDetailPresenter();
        presenter.attachView(this);
        presenter.init(getIntent(), savedInstanceState);
        setupClickListener();
    }

    private void onAppListLoaded(List result) {
        // Nothing is added for a null or empty list, when the view model disallows it, or when the
        // view was already added.
        if (result == null || result.isEmpty() || !viewModel.canShowAppList() || appListShown) {
            return;
        }
        addRecommendView(result);
        appListShown = true;
    }

    private void showBackupList(ArrayList<BackUpModuleView.ModuleItemViewData> gridItemTitles) {
        // An empty or null list leaves the current module views in place.
        if (gridItemTitles == null || gridItemTitles.isEmpty()) {
            Logger.d(TAG, "page device backupList data is null!");
            return;
        }
        moduleContainer.removeAllViews();
        moduleContainer.addModuleViews(gridItemTitles);

        // Tapping a module's text shows its title and message in a dismiss-only dialog.
        moduleContainer.setItemTextOnClickListener(new BackUpModuleView.OnTextClickListener() {
            @Override
            public void onTextClick(String title, String msg) {
                showRecoveryResultDialog2(title, msg);
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void showMobileDataDialog(DialogInterface.OnClickListener clickListener) {
        // The title and confirm text depend on backup versus restore. Cancel has no listener, so
        // it only closes the dialog and nothing runs.
        mobileDataDialog = DialogFactory.createDialog(this, false, null, presenter.isBackup() ? getString(R.string.manual_backup_use_mobile_data_dialog_title) : getString(R.string.manual_recovery_use_mobile_data_dialog_title), null,
                presenter.isBackup() ? getString(R.string.manual_backup_continue) : getString(R.string.manual_recovery_continue), clickListener,
                getString(R.string.cancel), null, null, null, null);
        mobileDataDialog.show();
        // Styling and the confirm-button colour are applied after show().
        DialogHelper.applyStyle(mobileDataDialog);
        mobileDataDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.cl_f94b39));
    }

    private void addRecommendView(List<GetRestoreDoneAppListResponse.AppListData> result) {
        // The holder's root view is appended as the last child of the module container.
        RestoreDoneRecommendAppHolder holder = new RestoreDoneRecommendAppHolder(moduleContainer, viewModel, result);
        moduleContainer.addView(holder.getRootView());
    }


    @Override
    public void onCompleteAllView(String backupTime, String errMsg, String buttonText) {
        Logger.d(TAG, "onCompleteAllView.................");
        headView.setTvTime(backupTime);
        errorMsgView.setText(errMsg);
        actionButton.setText(buttonText);

        setDeleteEnabled(true);
        viewState = 5;
        if (!presenter.isBackup() && !appListShown) {
            observeAppList();
        }

    }

    @Override
    public void onBackupFailedView(String backupTime, String buttonText, ArrayList<String> reasonList) {
        viewState = 6;
        headView.setTvTime(backupTime);
        actionButton.setText(buttonText);

        for (String module : reasonList) {
            moduleContainer.updateModuleStatus(module, 1, "");
        }
    }

    /**
     * Shows an informational dialog with a single dismiss button. The message is left out when it
     * is empty.
     */
    protected void showRecoveryResultDialog2(String title, String message) {
        // The dialog is built again on each call with the given title and message.
        recoveryResultDialog = null;
        if (recoveryResultDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Add the "OK" button to the dialog
            builder.setTitle(title).setPositiveButton(R.string.I_see, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    dialog.dismiss();
                }
            });
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }
            recoveryResultDialog = builder.create();
        }

        if (Logger.isDebug) {
            Logger.i(TAG, "showRecoveryResultDialog() title = " + title);
        }

        recoveryResultDialog.show();
        DialogHelper.applyStyle(recoveryResultDialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item exists only for restores. For backups deleteMenuItem stays null.
        if (presenter != null && !presenter.isBackup()) {
            getMenuInflater().inflate(R.menu.cloud_toolbar_delete, menu);
            deleteMenuItem = menu.findItem(R.id.action_delete);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fast repeat tap goes straight to super without deleting.
        if (FastClickUtil.isFastClick()) {
            return super.onOptionsItemSelected(item);
        }
        if (item == null) {
            return true;
        }
        if (item.getItemId() == R.id.action_delete && presenter != null) {
            // Delete needs a network. Without one, the event is consumed after a toast.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil2.showToast(this, R.string.no_network);
                return true;
            } else {
                presenter.delete();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        Logger.d(TAG, "onRestoreInstanceState.............");
        if (presenter != null) {
            presenter.restoreInstanceState(savedInstanceState, persistentState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.d(TAG, "onSaveInstanceState.............");
        if (presenter != null) {
            // Saved only when a presenter exists: the current stage, plus whether the trimmed
            // error text is empty, meaning every module succeeded.
            outState.putInt("key_backup_onsaveinstancestate", viewState);
            outState.putBoolean("KEY_IS_ALL_SUCCESS", TextUtils.isEmpty(errorMsgView.getText().toString().trim()));
            presenter.saveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void onStopView(String backupTime, String buttonText, boolean canRecovery) {
        Logger.d(TAG, "onStopView................");
        headView.setTvTime(backupTime);

        if (canRecovery) {
            moduleContainer.resetModules();
            actionButton.setText(buttonText);
            setDeleteEnabled(true);
            actionButton.setEnabled(true);
        } else {
            actionButton.setText(buttonText);
            actionButton.setEnabled(false);
        }
        viewState = 3;
    }

    @Override
    public void onItemStatusView(String module, boolean success, String result) {
        // Status 3 marks success and 4 failure. viewState 4 makes the next tap stop the run.
        moduleContainer.updateModuleStatus(module, success ? 3 : 4, result);
        viewState = 4;
    }

    @Override
    public void onRecoveryFailedView(String recoveryTime, String buttonText, ArrayList<String> reasonList) {
        headView.setTvTime("");
        actionButton.setText(buttonText);
        for (String module : reasonList) {
            moduleContainer.updateModuleStatus(module, 2, "");
        }
        viewState = 6;
    }
}
