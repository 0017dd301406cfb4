/*
 * Drives the cloud backup home page. It is a preference fragment that turns backup-task events and
 * view-model state into preference updates, and turns card clicks into task commands, permission
 * requests and navigation. View models come from the activity in onCreate, so their state is
 * shared with anything else scoped to that activity. LiveData observers are attached against the
 * view lifecycle in onViewCreated and onStart. Task events flow from
 * BackupRestoreMainManagerViewModel, whose listener lives from onStart to onStop, into
 * CloudBackupHomePageViewModel and device list reloads, and from there to the
 * BackupHomePagePreferenceDelegate. User actions mostly pass a network check, a storage and
 * installed-apps permission request and a login check before they act.
 */
package com.heytap.cloud.backup.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.CheckResultCallback;

import com.cloud.base.commonsdk.backup.data.bean.BackupItemData;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackUpDataRecordViewModel;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.backup.bean.BackupRestoreMainState;
import com.heytap.cloud.backup.bean.BackupRestoreViewEntity;
import com.heytap.cloud.backup.bean.PreBackupData;
import com.heytap.cloud.backup.bean.State;
import com.heytap.cloud.backup.click.BackupClickCallback;
import com.heytap.cloud.backup.util.BackupAndCheckResultHelper;
import com.heytap.cloud.backup.vm.BackupRestoreMainManagerViewModel;
import com.heytap.cloud.backup.vm.CloudBackupHomePageViewModel;
import com.heytap.cloud.backup.vm.GuideBackupAndWxTaskViewModel;
import com.heytap.cloud.backup.vm.ZalviRelViewModel;
import com.heytap.cloud.backup.vm.GuideWxTaskViewModel;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.BackupRestoreOperator;
import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.core.backup.PauseBackupRestoreConfig;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.operation.space.zalviRel.ZalviRelContentData;
import com.heytap.cloud.permission.capability.StorageAndAppsCapabilities;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.utils.ToastUtils;

import app.cloud.permission.CloudPermissionManager;
import app.backup.dialog.RunnableDialogPresenter;
import app.backup.dialog.WxGuideDialogPresenter;
import app.notification.scene.BackupNotificationManager;
import backup.homepage.BackupHomePagePreferenceDelegate;
import backup.homepage.BackupNavigator;
import backup.homepage.BackupRecordRepository;
import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;
import cloud.fendarel.CloudRouter;
import cloud.fendarel.RouterRequest;
import dialog.chain.DrariVoManagerHolder;
import route.helper.RouteHelper;
import thread.ThreadUtils;

import java.util.List;

/**
 * The BackupClickCallback methods do other things than their names say. onCancel opens the running
 * task's page, onConfirm resumes a task or starts a backup, and onInstall cancels. onRetry pauses,
 * onDismiss opens backup options and onLater opens the know-more page. onView asks for the
 * installed-apps permission, and onAllSelected turns auto backup on or off.
 */
public class CloudBackupHomePagePreferenceFragment extends CloudPreferenceFragment implements BackupClickCallback {
    private CloudBackupHomePageViewModel homePageViewModel;
    private BackUpDataRecordViewModel backUpDataRecordViewModel;
    private BackupRestoreMainManagerViewModel restoreMainManagerViewModel;
    private CloudAccountViewModel cloudAccountViewModel;
    private ZalviRelViewModel zalviRelViewModel;
    /**
     * Never null, because onCreate replaces a missing extra with the empty string, so later loads
     * can pass it as is.
     */
    private String enterFrom = "";
    /**
     * Receives every preference update: the screen build, switch state, summary text, guide
     * banners, backup list, and the space rule dialog and carousel. It is created in onCreate,
     * before any of the later lifecycle callbacks use it.
     */
    private BackupHomePagePreferenceDelegate backupPresenter;
    /**
     * Wraps the host activity. It loads the backup detail on the first screen build, runs the
     * pre-backup readiness step and shows the switch dialog.
     */
    private BackupNavigator backupNavigator;

    @Override
    public void onCancel() {
        // The entity comes from the home view model; without one there is no task page to open, so
        // the click is only logged.
        BackupRestoreViewEntity backupRestoreEntity = homePageViewModel.getCurrentViewEntity();
        if (backupRestoreEntity == null) {
            BackupRestoreLog.e("CloudBackupHomePagePreferenceFragment", "clickJumpInfo data is null");
            return;
        }
        BackupTrackUtil.INSTANCE.trackPauseStatus(homePageViewModel.getBackupState().getValue(), false);
        // The entity is handed over through BackupRestoreMainState's static setter before routing,
        // so it is already set when the target activity is started.
        BackupRestoreMainState.setCurrentEntity(backupRestoreEntity);

        RouterRequest request;
        // The task direction picks the page: a backup opens BackUpIngActivity and a restore opens
        // RestoreActivity. Both get the same entrance extra and request code 0.
        if (backupRestoreEntity.getRestoreInfo().isBackup()) {
            request = CloudRouter.getInstance().route("/backup/BackUpIngActivity");
        } else {
            request = CloudRouter.getInstance().route("/backup/RestoreActivity");
        }
        request.withInt("extra_entrance", 8);
        request.navigateForResult(requireActivity(), 0);
        BackupRestoreLog.e("CloudBackupHomePagePreferenceFragment", "clickJumpInfo");
    }

    @Override
    public void onConfirm() {
        // The core manager's current task decides the action: an existing task is resumed in its
        // own direction, and with no task a new backup is started after permissions.
        BackupRestoreInfo info = BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo();
        // Tracked before the null check, unlike onInstall (the negative button), which tracks nothing when
        // there is no task.
        BackupTrackUtil.INSTANCE.trackCancelOrContinue(homePageViewModel.getBackupState().getValue(), true);
        if (info != null) {
            if (info.isBackup()) {
                BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "resumeBackup");

                BackupRestoreOperator.INSTANCE.resumeBackup(requireActivity(), 3);
            } else {
                BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "resumeRestore");

                BackupRestoreOperator.INSTANCE.resumeRestore(requireActivity(), 3);
            }
        } else {
            // With no task, the chain runs requestBackupPermissions, then onBackupPermitted, then
            // BackupNavigator.ensureBackupReady, then showBackupLoadingState, which starts a
            // manual backup.
            requestBackupPermissions("backup_button", this::onBackupPermitted);
        }
    }

    @Override
    public void onInstall() {
        BackupRestoreInfo info = BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo();
        // Without a current task there is nothing to cancel, so nothing is tracked or logged.
        if (info == null) {
            return;
        }
        BackupTrackUtil.INSTANCE.trackCancelOrContinue(homePageViewModel.getBackupState().getValue(), false);
        BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "clickNegativeButton error=" + info.getTaskError());
        if (info.isBackup()) {
            // some task errors cancel the backup without asking first
            if (BackupRestoreCode.CREATOR.invokeIsPauseBackupRestore(info.getTaskError())) {
                cancelBackupTask();
            } else {
                // Other backups ask first; the dialog's positive button leads to the same
                // cancelBackupTask.
                showCancelBackupDialog();
            }
        } else {
            // Restores always ask first; no task error skips the dialog for them.
            showCancelRestoreDialog();
        }
    }

    @Override
    public void onRetry() {
        BackupRestoreInfo info = BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo();
        // Pausing needs a current task; its direction picks pauseBackup or pauseRestore.
        if (info == null) {
            return;
        }
        if (info.isBackup()) {
            pauseBackup();
        } else {
            pauseRestore();
        }
    }

    @Override
    public void onDismiss() {
        BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "clickJumpOptions");

        // Tracked on every click, before the busy and network checks can stop the flow.
        BackupTrackUtil.INSTANCE.trackNoArgEvent();

        // While a backup is busy, the options page is not opened; a toast is shown instead.
        if (homePageViewModel.isBackupBusy()) {
            ToastUtils.showToast(getContext(), 2131822555);
            return;
        }
        // Options need a network connection; without one a toast is shown and no permission is
        // requested.
        if (!NetworkUtil.isNetworkConnected(requireContext().getApplicationContext())) {
            ToastUtils.showToast(getContext(), 2131820849);
            return;
        }
        // On grant the chain runs onBackupOptionsPermitted, then a login check, then
        // navigateToBackupTypeSelection.
        requestBackupPermissions("backup_option_setting", this::onBackupOptionsPermitted);
    }

    @Override
    public void onLater() {
        BackupRestoreLog.e("CloudBackupHomePagePreferenceFragment", "clickMore");

        // The URL arrives through LiveData, so the page opens when a value is emitted; an empty
        // URL is only logged in loadKnowMoreUrl.
        homePageViewModel.getKnowMoreUrl().observe(getViewLifecycleOwner(), this::loadKnowMoreUrl);
    }

    /**
     * Shows a loading dialog when the host is a CloudBaseActivity, then requests a manual pause
     * through the asynchronous pause call.
     */
    private void pauseBackup() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CloudBaseActivity) {
            ((CloudBaseActivity) activity).showLoadingDialog(false, 2131822392);
        }
        PauseBackupRestoreConfig pauseBackupRestoreConfig = new PauseBackupRestoreConfig(
                112,
                BackupRestoreCode.CREATOR.pauseByManual());
        BackupRestoreOperator.INSTANCE.pauseBackupRestoreAsync(pauseBackupRestoreConfig);
    }

    /**
     * Builds the same config as pauseBackup, but sends it through pauseBackupRestore rather than
     * pauseBackupRestoreAsync.
     */
    private void pauseRestore() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CloudBaseActivity) {
            ((CloudBaseActivity) activity).showLoadingDialog(false, 2131822392);
        }
        PauseBackupRestoreConfig pauseBackupRestoreConfig = new PauseBackupRestoreConfig(
                112,
                BackupRestoreCode.CREATOR.pauseByManual());
        BackupRestoreOperator.INSTANCE.pauseBackupRestore(pauseBackupRestoreConfig);
    }

    /**
     * Confirmation for cancelling a backup: the positive button runs onCancelBackupConfirmed, and
     * the negative button has no listener.
     */
    private void showCancelBackupDialog() {
        BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "showCancelBackupDialog");
        CloudCommonDialogHelper.createDialogBuilder(requireContext())
                .setTitle(2131820699)
                .setMessage(2131820698)
                .setPositiveButton(2131821627, this::onCancelBackupConfirmed)
                .setNegativeButton(2131820858, null)
                .show();
    }

    /**
     * Confirmation for cancelling a restore: the positive button runs onCancelRestoreConfirmed,
     * and the negative button has no listener.
     */
    private void showCancelRestoreDialog() {
        BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "showCancelRestoreDialog");
        CloudCommonDialogHelper.createDialogBuilder(requireContext())
                .setTitle(2131820701)
                .setMessage(2131822462)
                .setPositiveButton(2131821628, this::onCancelRestoreConfirmed)
                .setNegativeButton(2131820858, null)
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The reported flag is reset first, then the core manager's current task info is pushed,
        // so the view model gets the task state again on each start.
        homePageViewModel.setStateReported(false);

        homePageViewModel.onBackupInfoChanged(BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo());

        homePageViewModel.refreshBackupOptions();

        // The installed-app tip flag drives handleAutoBackupState, which shows the install guide
        // or falls back to the zalviRel banner.
        homePageViewModel.getInstalledAppTips().observe(getViewLifecycleOwner(), this::handleAutoBackupState);

        // enterFrom comes from the intent and is empty when the extra is absent.
        backUpDataRecordViewModel.loadDeviceList(enterFrom);
        // Task events reach the page while it is started, as they reach the backup card.
        restoreMainManagerViewModel.registerListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with registerListener in onStart, so task events do not reach the page while it
        // is stopped.
        restoreMainManagerViewModel.unregisterListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the space rule dialog so it is not left showing after the fragment is destroyed.
        backupPresenter.dismissSpaceRuleDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The space rule carousel runs only between onResume and onPause.
        backupPresenter.pauseSpaceRuleCarousel();
    }

    @Override
    public void onResume() {
        super.onResume();
        backupPresenter.resumeSpaceRuleCarousel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All five view models come from the activity's ViewModelProvider, so they outlive
        // configuration changes along with the activity.
        homePageViewModel = new ViewModelProvider(requireActivity()).get(CloudBackupHomePageViewModel.class);
        backUpDataRecordViewModel = new ViewModelProvider(requireActivity()).get(BackUpDataRecordViewModel.class);
        restoreMainManagerViewModel = new ViewModelProvider(requireActivity()).get(BackupRestoreMainManagerViewModel.class);
        cloudAccountViewModel = new ViewModelProvider(requireActivity()).get(CloudAccountViewModel.class);
        zalviRelViewModel = new ViewModelProvider(requireActivity()).get(ZalviRelViewModel.class);
        // The same enterFrom value feeds the record repository here and every loadDeviceList call; it is
        // empty when the page was opened without one (the backup home's action, the settings search).
        String from = getActivity().getIntent().getStringExtra("enter_from");
        enterFrom = from != null ? from : "";
        // The repository and delegate are built once per fragment instance, and the delegate gets
        // this fragment as its second argument.
        BackupRecordRepository backUpRecordRepo = new BackupRecordRepository(enterFrom);
        backupPresenter = new BackupHomePagePreferenceDelegate(backUpRecordRepo, this);
        // The cast requires an AppCompatActivity host; any other host throws ClassCastException
        // here.
        backupNavigator = new BackupNavigator((AppCompatActivity) requireActivity());
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
                                             Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        if (recyclerView != null) {
            // With no ItemAnimator, item changes, inserts and removals are applied without
            // animation.
            recyclerView.setItemAnimator(null);
        }
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first value of this flag builds the preference screen in onBackupSwitchChanged;
        // later values only update the switch.
        homePageViewModel.getTimingBackupEnabled().observe(getViewLifecycleOwner(),
                this::onBackupSwitchChanged);
        homePageViewModel.getBackupState().observe(getViewLifecycleOwner(), this::onMainStateChanged);
        homePageViewModel.getOptionSummary().observe(getViewLifecycleOwner(), this::onBackupTipChanged);
        // Every refresh trigger re-reads backup options, and its payload is ignored.
        homePageViewModel.getRefreshTrigger().observe(getViewLifecycleOwner(), this::onBackupStatusRefresh);

        zalviRelViewModel.getContentLiveData().observe(getViewLifecycleOwner(), this::onZalviRelDataChanged);

        // Each installed-app trigger reloads the device list with the same enterFrom.
        homePageViewModel.getInstalledAppTrigger().observe(getViewLifecycleOwner(), this::onRecordChanged);

        // Loads the timing backup state only after its observer is in place.
        homePageViewModel.loadTimingBackupState();

        backUpDataRecordViewModel.getDeviceListData().observe(getViewLifecycleOwner(), this::updateBackupItems);
        // Refresh events carry no info, so the current task is read from the core manager instead.
        restoreMainManagerViewModel.getRefreshLiveData().observe(getViewLifecycleOwner(),
                o -> onBackupRestoreChanged(BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo()));
        restoreMainManagerViewModel.getUpdateLiveData().observe(getViewLifecycleOwner(), this::onBackupRestoreChanged);
        // Module events carry a pair whose first element is the task info.
        restoreMainManagerViewModel.getModuleLiveData().observe(getViewLifecycleOwner(), data -> onBackupRestoreChanged(data.getFirst()));
        restoreMainManagerViewModel.getPausedLiveData().observe(getViewLifecycleOwner(), this::onBackupRestoreChanged);
        restoreMainManagerViewModel.getFailedLiveData().observe(getViewLifecycleOwner(), this::onBackupRestoreChanged);
        // A cancel also reloads the device list, since onBackupRestoreChanged reloads only for
        // null, complete or failed info.
        restoreMainManagerViewModel.getCanceledLiveData().observe(getViewLifecycleOwner(), info -> {
            onBackupRestoreChanged(info);
            backUpDataRecordViewModel.loadDeviceList(enterFrom);
        });
        // Error codes and check failures both go to handleBackupError; for check failures the code
        // is the pair's second element.
        restoreMainManagerViewModel.getErrorCodeLiveData().observe(getViewLifecycleOwner(),
                code -> BackupAndCheckResultHelper.INSTANCE.handleBackupError((AppCompatActivity) requireActivity(), code));
        restoreMainManagerViewModel.getCheckFailLiveData().observe(getViewLifecycleOwner(),
                data -> BackupAndCheckResultHelper.INSTANCE.handleBackupError((AppCompatActivity) requireActivity(), data.getSecond()));
        // The guide dialog presenters are queued last, after all observers are attached.
        initDrariVo();
    }

    /**
     * A task event turns into the page's state; a task's end (done, failed or canceled) also reloads
     * the device list, which then holds the new packet.
     */
    private void onBackupRestoreChanged(@Nullable BackupRestoreInfo info) {
        homePageViewModel.onBackupInfoChanged(info);
        // For example, a task reporting COMPLETE updates the page state and reloads the list,
        // while any other non-FAILED status only updates the state.
        if (info == null || info.getStatus() == OperateStatus.COMPLETE.getStatus()
                || info.getStatus() == OperateStatus.FAILED.getStatus()) {
            backUpDataRecordViewModel.loadDeviceList(enterFrom);
        }
    }

    private void updateBackupItems(List<BackupItemData> backupItemData) {
        // Each device list emission is passed to the delegate together with the host activity.
        backupPresenter.refreshBackupList(getActivity(), backupItemData);

    }

    private void initDrariVo() {
        FragmentActivity activity = getActivity();
        // Only hosts implementing DrariVoManagerHolder get the guide dialogs; other hosts skip
        // both.
        if (activity instanceof DrariVoManagerHolder) {
            DrariVoManagerHolder holder = (DrariVoManagerHolder) activity;

            GuideBackupAndWxTaskViewModel guideBackupAndWxTaskViewModel = new ViewModelProvider(activity).get(GuideBackupAndWxTaskViewModel.class);

            // The first presenter goes in through enqueue, and its click leads to onWxGuideClicked
            // and the auto backup switch flow.
            holder.getDrariVoManager()
                    .enqueue(new WxGuideDialogPresenter(activity, false, true, guideBackupAndWxTaskViewModel,
                            this::onWxGuideClicked));

            GuideWxTaskViewModel guideWxTaskViewModel = new ViewModelProvider(activity).get(GuideWxTaskViewModel.class);

            // The second presenter goes in through enqueueSingle, and its action only refreshes
            // backup options.
            holder.getDrariVoManager()
                    .enqueueSingle(new RunnableDialogPresenter(activity, true, false, guideWxTaskViewModel,
                            this::onWxTaskGuideAction));

        }
    }

    private void onBackupOptionsPermitted(Boolean granted) {
        // A denial ends the options flow with nothing shown; requestBackupPermissions has already
        // tracked it when a tag was given.
        if (!granted) {
            return;
        }
        // The login result arrives through LiveData and is passed to
        // navigateToBackupTypeSelection.
        cloudAccountViewModel.checkLogin().observe(getViewLifecycleOwner(), this::navigateToBackupTypeSelection);
    }

    private void cancelBackupTask() {
        FragmentActivity activity = getActivity();
        // The activity is captured before the call, so the callback uses the same host the cancel
        // started from.
        BackupRestoreOperator.INSTANCE.cancelBackup(activity, 1, new CheckResultCallback() {
            @Override
            public void checkResult(boolean hasError) {
                // Only a true hasError goes on to the loading dialog, and only on
                // CloudBaseActivity hosts.
                if (!hasError) {
                    return;
                }

                if (activity instanceof CloudBaseActivity) {
                    // The dialog is shown through ThreadUtils.runOnMainThread, since Android views
                    // may only be touched on the main thread.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ((CloudBaseActivity) activity).showLoadingDialog(false,
                                    2131820951);
                        }
                    });
                }
            }
        });
    }

    private void showCloseSwitchDialog() {
        // Confirmation before turning auto backup off: the neutral button runs
        // closeBackupSwitchConfirmed, and the negative button has no listener, so auto backup
        // stays on.
        CloudCommonDialogHelper.createDialogBuilder(requireContext())
                .setTitle(2131821328)
                .setMessage(2131821334)
                .setNeutralButton(2131822591, this::closeBackupSwitchConfirmed)
                .setNegativeButton(2131821118, null)
                .show();
        BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "closeBackupSwitch showCloseSwitchDialog");
    }

    private void requestBackupPermissions(@Nullable String trackTag,
            @NonNull Consumer<Boolean> callback) {
        CloudPermissionManager cloudPermissionManager = new CloudPermissionManager();
        Context context = requireContext();
        // Fast path: when storage management and installed apps are both granted, the callback
        // gets TRUE at once and no scene result is tracked.
        if (cloudPermissionManager.isAllGranted(context,
                StorageAndAppsCapabilities.manageStorage,
                StorageAndAppsCapabilities.installedApps)
        ) {
            BackupRestoreLog.w("CloudBackupHomePagePreferenceFragment", "checkBackupRestorePermissions onPermissionGranted");
            callback.accept(Boolean.TRUE);
            return;
        }

        // Otherwise both capabilities are requested together under one description.
        PermissionRequest permissionRequest = PermissionRequest.builder()
                .setCapabilities(
                        StorageAndAppsCapabilities.manageStorage,
                        StorageAndAppsCapabilities.installedApps
                )
                .setDescriptionRes(2131821537)
                .build();
        cloudPermissionManager.requestFromFragment(
                this,
                permissionRequest,
                new PermissionCallback() {
                    @Override
                    public void onPermissionRejected(List<String> deniedList) {
                        BackupRestoreLog.w("CloudBackupHomePagePreferenceFragment", "requestBackupRestorePermissions onPermissionReject");
                        // The callback runs before tracking on both outcomes; a null or empty tag
                        // skips only the tracking.
                        callback.accept(Boolean.FALSE);
                        if (!TextUtils.isEmpty(trackTag)) {
                            BackupTrackUtil.INSTANCE.trackSceneResult(trackTag, false);
                        }
                    }

                    @Override
                    public void onPermissionGranted() {
                        BackupRestoreLog.w("CloudBackupHomePagePreferenceFragment", "requestBackupRestorePermissions onPermissionGranted");
                        callback.accept(Boolean.TRUE);
                        if (!TextUtils.isEmpty(trackTag)) {
                            BackupTrackUtil.INSTANCE.trackSceneResult(trackTag, true);
                        }
                    }
                },
                "CloudBackupHomePagePreferenceFragment_doBackupRestorePermissionsRequest"
        );
    }

    private void onWxGuideClicked(View v) {
        // The guide click enters the same path as turning the switch on, with its own tracking
        // tag.
        checkNetworkThenRequestPermission("backup_homepage_wx_guide");
    }

    private void checkNetworkThenRequestPermission(String trackTag) {
        // Without a network, a toast is shown and no permission is requested.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtils.showToast(getContext(), 2131820849);
            return;
        }
        requestBackupPermissions(trackTag,
                this::onBackupSwitchPermitted);
    }

    private void onWxTaskGuideAction() {
        // The task guide action only re-reads backup options.
        homePageViewModel.refreshBackupOptions();
    }

    private void navigateToBackupTypeSelection(Boolean granted) {
        if (!granted) {
            return;
        }
        // The type selection page always gets enter_from as backup_main, whatever this page's own
        // enterFrom is.
        CloudRouter.getInstance().route("/backup/BackUpDataTypeActivity").withString("enter_from", "backup_main").navigateWith(requireContext());
    }

    private void loadKnowMoreUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            BackupRestoreLog.e("CloudBackupHomePagePreferenceFragment", "loadAutoBackupKnowMoreUrl: url is empty");
            return;
        }
        RouteHelper.openWebPageWithFlags(requireContext(), url, "", false, false, "");
    }

    private void showBackupLoadingState(Boolean shouldShow) {
        // Starts a manual backup with a PreBackupData of empty string, 0L, 0L and State.LOADING;
        // showBackupSwitchLoading builds the same record.
        PreBackupData preBackupData = new PreBackupData("", 0L, 0L, State.LOADING);
        restoreMainManagerViewModel.startManualBackup((AppCompatActivity) requireActivity(), preBackupData);
    }

    private void onBackupPermitted(Boolean granted) {
        if (!granted) {
            return;
        }
        // ensureBackupReady is handed showBackupLoadingState as its callback.
        backupNavigator.ensureBackupReady(this::showBackupLoadingState);
    }

    private void closeBackupSwitchConfirmed(DialogInterface dialogInterface, int i) {
        // Turns auto backup off through the home view model with the host activity.
        homePageViewModel.setAutoBackupSwitch(requireActivity(), false);
    }

    /**
     * 检查安装列表权限
     */
    @Override
    public void onView() {
        // Only the installed-apps capability is requested, with the same description resource as
        // requestBackupPermissions, and there is no already-granted fast path here.
        PermissionRequest permissionRequest = PermissionRequest.builder()
                .setCapabilities(
                        StorageAndAppsCapabilities.installedApps
                )
                .setDescriptionRes(2131821537)
                .build();
        new CloudPermissionManager().requestFromFragment(
                this,
                permissionRequest,
                new PermissionCallback() {
                    @Override
                    public void onPermissionRejected(List<String> deniedList) {
                        BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "goToAuthInstalledAppPermission onPermissionReject");
                        BackupTrackUtil.INSTANCE.trackSceneResult("backup_homepage_top_tip", false);
                    }

                    @Override
                    public void onPermissionGranted() {
                        BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "goToAuthInstalledAppPermission onPermissionGranted");
                        // On grant, the guide is hidden, the installed-app notification is cleared
                        // and success is tracked; a denial only logs and tracks.
                        backupPresenter.hideGuide();
                        BackupNotificationManager.getInstance().clearAppInstalledNotification();
                        BackupTrackUtil.INSTANCE.trackSceneResult("backup_homepage_top_tip", true);
                    }
                },
                "CloudBackupHomePagePreferenceFragment_goToAuthInstalledAppPermission"
        );
    }

    private void showBackupSwitchLoading(DialogInterface dialogInterface, int i) {
        // Same manual-backup start as showBackupLoadingState, shaped as a dialog click listener
        // for showBackupSwitchDialog.
        PreBackupData preBackupData = new PreBackupData("", 0L, 0L, State.LOADING);
        restoreMainManagerViewModel.startManualBackup((AppCompatActivity) requireActivity(), preBackupData);
    }

    private void handleAutoBackupState(Boolean show) {
        // True shows the install guide. False hides it and then loads zalviRel content for
        // backupHome, but only when AppUtils.isFeatureEnabled() is false and the device uses
        // Simplified Chinese.
        if (show) {
            backupPresenter.showInstallGuide();
        } else {
            backupPresenter.hideGuide();
            if (!AppUtils.isFeatureEnabled() && CloudDeviceInfo.isSimplifiedChinese()) {
                BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment",
                        "ZalviRelViewModel requestData");
                zalviRelViewModel.loadZalviRel("backupHome");
            }
        }
    }

    private void onMainStateChanged(BackupRestoreMainState backupRestoreState) {
        // Each main state emission is forwarded to the delegate unchanged.
        backupPresenter.updateState(backupRestoreState);
    }

    private void onBackupTipChanged(CharSequence tipText) {
        backupPresenter.setSummaryText(tipText);
    }

    private void onBackupStatusRefresh(Object o) {
        homePageViewModel.refreshBackupOptions();
    }

    private void onZalviRelDataChanged(ZalviRelContentData data) {
        // A null result or empty text hides the guide area; otherwise the delegate shows the
        // content.
        if (data == null || TextUtils.isEmpty(data.getText())) {
            backupPresenter.hideGuide();
        } else {
            backupPresenter.showZalviRel(data);
        }

    }

    private void onRecordChanged(Object o) {
        backUpDataRecordViewModel.loadDeviceList(enterFrom);
    }

    private void onSwitchOpenRequested(Boolean success) {
        // Only a true login result turns auto backup on.
        if (!success) {
            return;
        }
        homePageViewModel.setAutoBackupSwitch(requireActivity(), true);
    }

    private void onBackupSwitchPermitted(Boolean permitted) {
        if (!permitted) {
            return;
        }
        // The LiveData result of checkLoginOrStartLogin(true) drives onSwitchOpenRequested.
        cloudAccountViewModel.checkLoginOrStartLogin(true).observe(getViewLifecycleOwner(), this::onSwitchOpenRequested);
    }

    private void onCancelBackupConfirmed(DialogInterface dialog, int which) {
        BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "showCancelBackupDialog cancelBackup");
        cancelBackupTask();
    }

    private void onCancelRestoreConfirmed(DialogInterface dialog, int which) {
        BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "showCancelRestoreDialog cancelBackup");
        FragmentActivity activity = getActivity();
        // Restore cancel shows the loading dialog first, then calls the core manager directly with
        // an empty extra; unlike cancelBackupTask, it passes no result callback.
        if (activity instanceof CloudBaseActivity) {
            ((CloudBaseActivity) activity).showLoadingDialog(false,
                    2131820951);
        }
        BackupRestoreCoreManager.INSTANCE.cancelRestore(1,
                new BackupRestoreExtra("", ""));
    }

    @Override
    public void onAllSelected(boolean hasSelectedAll) {
        BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "clickBackupSwitch isChecked=" + hasSelectedAll);
        // Turning on goes through network, permission and login checks; turning off asks first
        // through showCloseSwitchDialog.
        if (hasSelectedAll) {
            checkNetworkThenRequestPermission("backup_switch");
        } else {
            showCloseSwitchDialog();
        }
    }

    private void onBackupSwitchChanged(boolean on) {
        // No screen yet means this is the first switch value: the screen is built with it and
        // installed, and the backup detail is loaded.
        if (getPreferenceScreen() == null) {
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(requireContext());
            backupPresenter.buildPreferences(root, on);
            setPreferenceScreen(root);
            backupNavigator.load("backup_detail", null);
            if (BackupSharePrefUtil.isFirstTimeOpenSwitchAfterLogin()) {
                BackupRestoreLog.i("CloudBackupHomePagePreferenceFragment", "onBackupSwitchChanged, first time open switch after login");
                // The flag is cleared before the view model callback, so the sub-switch refresh runs
                // once per login.
                BackupSharePrefUtil.setFirstTimeOpenSwitchAfterLogin(false);
                homePageViewModel.refreshSubSwitchStates();
            }
        } else {
            // Later values only set the switch; a true value also shows the backup switch dialog,
            // whose button starts a manual backup.
            backupPresenter.setSwitchState(on);
            if (on) {
                backupNavigator.showBackupSwitchDialog(this::showBackupSwitchLoading);
            }
        }
        // Both branches end by pushing the current task info and refreshing backup options.
        homePageViewModel.onBackupInfoChanged(BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo());
        homePageViewModel.refreshBackupOptions();
    }
}
