/*
 * Shows the contact backup points kept in the cloud and lets the user restore or delete one.
 * onCreate builds the list fragment and registers the sync-state and network observers. If the
 * device is online, HistoryLoadTask fetches the points on a background thread and posts them to
 * mWeakHandler, and handlerServerMessage passes them to handleHistoryList. A restore goes through
 * permission, switch and network checks in BackPointActionListener, then a confirm dialog and the
 * progress dialog, then RecoveryTask and startManualRecovery. Agent callbacks then retitle and
 * close the shared recoveryDialog. A delete is confirmed in a dialog, and its LiveData result
 * removes the entry from the fragment.
 */
package com.cloud.module.contact.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.cloud.base.commonsdk.syncmanager.ISyncStateInfoListener;
import com.cloud.base.commonsdk.protocol.syncbean.SyncResult;
import com.cloud.base.commonsdk.syncmanager.SyncStateInfoManager;
import com.cloud.framework.agent.common.AgentManager;
import com.cloud.framework.agent.common.ISyncAgent;
import com.cloud.framework.agent.common.data.InterceptResult;
import com.heytap.cloud.R;
import com.cloud.module.contact.api.bean.CloudContactBackPoint;
import com.cloud.module.contact.fragment.ContactHistoryFragment;
import com.cloud.module.contact.widget.CloudContactDefaultLoadingView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.COUIDividerAppBarLayout;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.CollectionUtils;
import com.heytap.cloud.commonbase.utils.DateTimeUtils;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.permission.capability.CloudPermissionCapability;
import com.heytap.cloud.permission.capability.StorageCapabilityBinding;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.ui.view.CloudDefaultLoadingView;

import account.manager.CloudAccountManager;
import app.context.GlobalContext;
import app.transfer.callback.InterceptCallback;
import app.veldavex.AvoidFastAdapterViewItemClickListener;
import contact.ContactBackPointListener;
import app.devicestatus.DeviceStatusDispatcher;
import app.devicestatus.EnvironmentObserver;
import app.cloud.permission.CloudPermissionManager;
import cloud.zenberix.request.PermissionRequest;
import popup.PopListDialogFactory;
import peldavan.SwitchManager;
import app.sync.track.SyncTracker;
import thread.ThreadUtils;
import cloud.cydanix.ContactTimelineModel;
import track.EnterId;
import utils.CloudLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements EnvironmentObserver only to react to network changes; the other device-status
 * callbacks are left empty.
 */
public class ContactHistoryActivity extends CloudBaseActivity implements EnvironmentObserver {

    private static final String TAG = "ContactHistoryActivity";

    /**
     * Message code that HistoryLoadTask posts with the response in obj and its code in arg1;
     * handlerServerMessage sends it to dealHistoryResponse2.
     */
    private static final int WHAT_GET_HISTORY = 8193;

    /**
     * Message code that RecoveryTask posts when the restore cannot start; it leads to the failure
     * dialog.
     */
    private static final int WHAT_RECOVERY_RESULT_FAILED = 8194;

    /**
     * The loading dialog shown while a restore runs, or null when none is open.
     * showRecoveryProgressDialog sets it. onSyncModuleEnd, showRecoveryResultDialog2 and
     * dismissRecoveryDialog close it and set it back to null. Result dialogs are not stored here.
     */
    protected AlertDialog recoveryDialog;

    private ContactHistoryFragment historyFragment;

    private COUIDividerAppBarLayout appBarLayout;

    private View spacerView;

    private View contentContainer;

    /**
     * Registered with syncManager in onCreate and unregistered in onDestroy.
     */
    private ISyncStateInfoListener syncStateListener = new SyncStateInfoListener();

    protected SyncStateInfoManager syncManager;

    /**
     * Null until showRestoreConfirmDialog first creates it. That method resets it to false each
     * time. While it is true, showRecoveryResultDialog2 closes the progress dialog but shows no
     * result dialog.
     */
    protected AtomicBoolean manualRecoveryRunning;

    /**
     * Set to true just before RecoveryTask calls startManualRecovery. Each call to
     * showRecoveryResultDialog2 clears it.
     */
    protected AtomicBoolean recoveryStarted = new AtomicBoolean(false);

    /**
     * Built in initRecoveryListener. startManualRecovery sets it as the contact agent's callback
     * so that start and result events reach this activity.
     */
    private InterceptCallback recoveryListener;

    /**
     * Moves the progress dialog title to the fetching-cloud-data stage (state 1); the module
     * argument is only passed through.
     */
    protected void onRecoveryStart(String module) {
        if (CloudLog.printLogEnabled) {
            CloudLog.info(TAG, "onManualRecoveryStart.");
        }
        updateDialogTitle(1);
    }

    /**
     * Closes the progress dialog when any contact sync ends, whatever its progress or success;
     * other modules are ignored.
     */
    protected void onSyncModuleEnd(String module, int progress, boolean isSuccess) {
        if ("contact".equals(module)) {
            if (recoveryDialog != null) {
                recoveryDialog.dismiss();
                recoveryDialog = null;
            }
        }
    }

    /**
     * Reached when the result code is user cancel; it replaces the progress dialog with a stop
     * dialog.
     */
    protected void onRecoveryStop() {
        if (CloudLog.printLogEnabled) {
            CloudLog.info(TAG, "onManualRecoveryStop.");
        }
        final String recoveryStopText = getString(R.string.stop_recovery);
        showRecoveryDialog(recoveryStopText);
    }

    /**
     * module is only logged; isSuccess alone chooses the success or failure text.
     */
    protected void showRecoveryResult(String module, boolean isSuccess) {
        if (CloudLog.printLogEnabled) {
            CloudLog.info(TAG, "onManualRecoveryAllComplete module=" + module
                    + " , isSuccess=" + isSuccess);
        }
        String contentIs = isSuccess ? getString(R.string.recovery_success) :
                getString(R.string.recovery_failed);
        showRecoveryDialog(contentIs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_contact_history;
    }

    @Override
    protected CloudDefaultLoadingView createCloudDefaultLoadingView() {
        return new CloudContactDefaultLoadingView(this);
    }

    /**
     * Runs on the activity's handler; message codes other than the two below are ignored.
     */
    @Override
    protected void handlerServerMessage(Message msg) {
        switch (msg.what) {
            case WHAT_GET_HISTORY:
                // The loading dialog from loadHistory is hidden first, so it closes on success,
                // failure and null alike.
                hideLoadingDialog();
                dealHistoryResponse2((CloudAppBaseResponse) msg.obj, msg.arg1);
                break;
            case WHAT_RECOVERY_RESULT_FAILED:
                showRecoveryResult("contact", false);
                break;
        }
    }

    /**
     * There are three outcomes. A null response shows the error view, and a successful one fills
     * the list. Otherwise the code carried in arg1 goes to dealErrorResponse2, and the error view
     * appears only if that call returns false. For example, code 403 starts a re-sign-in and shows
     * no error view.
     */
    private void dealHistoryResponse2(CloudAppBaseResponse<List<CloudContactBackPoint>> loadMapBack,
                                      int code) {
        if (loadMapBack == null) {
            showErrorView();
        } else if (loadMapBack.isSucceed()) {
            handleHistoryList(loadMapBack.data);
        } else {
            if (CloudLog.printLogEnabled) {
                CloudLog.debug(TAG, "dealHistoryResponse() code = " + loadMapBack.code
                        + ", errorMsg = " + loadMapBack.errmsg);
            }
            if (!dealErrorResponse2(code)) {
                showErrorView();
            }
        }
    }

    /**
     * Returns true only for 403 and schedules the token refresh on the main thread; any other code
     * returns false, so the caller shows the error view.
     */
    protected Boolean dealErrorResponse2(int code) {
        boolean returnValue = false;
        switch (code) {
            // authorization error: the account has to sign in again
            case 403:
                if (CloudLog.printLogEnabled) {
                    CloudLog.warn(TAG, "dealErrorResponse() authError and reqReSignin.");
                }
                ThreadUtils.runOnMainThread(ContactHistoryActivity::reSignin);
                returnValue = true;
                break;
        }
        return returnValue;
    }

    /**
     * Forces a token refresh and passes no callback.
     */
    private static void reSignin() {
        CloudAccountManager.getInstance().refreshToken(true, null);
    }

    @Override
    protected COUIToolbar getNearToolbar() {
        return findViewById(R.id.toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the entry source from the intent before any view setup.
        initEnterDataFromIntent(getIntent());
        appBarLayout = findViewById(R.id.app_bar);
        contentContainer = findViewById(R.id.content_frame);
        historyFragment = new ContactHistoryFragment();
        // The callback holds the activity only weakly, so the fragment does not keep a destroyed
        // activity reachable.
        historyFragment.setCallback(new BackPointActionListener(this));
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                historyFragment).commit();
        syncManager = SyncStateInfoManager.getInstance();
        syncManager.registerListener(syncStateListener);
        initRecoveryListener();

        // When offline, no request is made and the error view is shown at once. The network
        // observer registered below can still close a progress dialog later.
        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
            loadHistory();
        } else {
            showErrorView();
        }
        initScrollLayout();
        registerNetworkListener();
    }

    @Override
    public void onDestroy() {
        // Closes any open progress dialog and unregisters the sync listener. If recoveryListener
        // was built and the contact agent exists, it is handed to the agent's setListener. The
        // network observer is removed last.
        super.onDestroy();
        if (recoveryDialog != null) {
            recoveryDialog.dismiss();
        }
        syncManager.unregisterListener(syncStateListener);
        if (recoveryListener != null) {
            ISyncAgent agent = AgentManager.INSTANCE.getAgent("contact");
            if (agent != null) {
                agent.setListener(recoveryListener);
            }
        }
        unregisterNetworkListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showContent() {
        contentContainer.setVisibility(View.VISIBLE);
        appBarLayout.setHasDivider(true);
    }

    /**
     * Resets the view only when createCloudDefaultLoadingView produced the contact-specific type,
     * which it does in this class.
     */
    public void showEmptyContent() {
        CloudDefaultLoadingView loadingView = getCloudDefaultLoadingView();
        if (loadingView instanceof CloudContactDefaultLoadingView) {
            ((CloudContactDefaultLoadingView) loadingView).resetView();
        }
        appBarLayout.setHasDivider(false);
    }

    @Override
    protected void showErrorView() {
        super.showErrorView();
        appBarLayout.setHasDivider(false);
    }

    /**
     * The callbacks may arrive off the UI thread. Each UI step is therefore posted with
     * runOnUiThread and skipped once the activity is destroyed. onStatus ignores progressMax, and
     * onResult hands the result to handleRecoveryComplete.
     */
    protected void initRecoveryListener() {
        recoveryListener = new InterceptCallback() {
            @Override
            public void onStatus(String module, int progressMax) {
                CloudLog.info(TAG, "Listener onManualRecoveryStart module=" + module);
                runOnUiThread(() -> notifyRecoveryStart(module));
            }

            @Override
            public void onResult(String module, int progress, InterceptResult syncResult) {
                handleRecoveryComplete(module, syncResult);
            }

            private void notifyRecoveryStart(String module) {
                if (!isDestroyed()) {
                    onRecoveryStart(module);
                }
            }
        };
    }

    /**
     * The user-cancel code leads to the stop dialog. Any other code shows the result dialog,
     * chosen by syncResult.isSuccess(). After either branch, recoveryListener is passed to the
     * contact agent's setListener if the agent exists.
     */
    private void handleRecoveryComplete(String module, InterceptResult syncResult) {
        CloudLog.info(TAG, "Listener onManualRecoveryAllComplete module =" + module
                + " syncResult code =" + syncResult.getCode());
        if (syncResult.getCode() == InterceptResult.Companion.getErrorUserCancel()) {
            CloudLog.info(TAG, "Listener onManualRecoveryStop");
            runOnUiThread(this::onRecoveryStopSafely);
        } else {
            runOnUiThread(() -> notifyRecoveryComplete(module, syncResult));
        }
        ISyncAgent agent = AgentManager.INSTANCE.getAgent("contact");
        if (agent != null) {
            agent.setListener(recoveryListener);
        }
    }

    private void onRecoveryStopSafely() {
        if (!isDestroyed()) {
            onRecoveryStop();
        }
    }

    private void notifyRecoveryComplete(String module, InterceptResult syncResult) {
        if (!isDestroyed()) {
            showRecoveryResult(module, syncResult.isSuccess());
        }
    }

    /**
     * Shows a result dialog titled with content, passing an empty second argument.
     */
    protected void showRecoveryDialog(String content) {
        showRecoveryResultDialog2(content, "");
    }

    /**
     * Returns at once if the activity is destroyed or finishing. Otherwise it always closes the
     * progress dialog and clears recoveryStarted before deciding whether to show the one-button
     * dialog titled content.
     */
    protected void showRecoveryResultDialog2(String content, String currentTimes) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (recoveryDialog != null) {
            recoveryDialog.dismiss();
            recoveryDialog = null;
        }
        recoveryStarted.set(false);
        // When a manual recovery is flagged as running, the progress dialog is still closed but no
        // dialog replaces it.
        if (manualRecoveryRunning != null && manualRecoveryRunning.get()) {
            return;
        }
        // The finishing state is checked again just before the dialog is built.
        if (isFinishing()) {
            return;
        }
        CloudCommonDialogHelper.createDialogBuilder(this).setTitle(content)
                .setPositiveButton(2131820544, null).show();
        if (CloudLog.printLogEnabled) {
            CloudLog.info(TAG, "showRecoveryResultDialog() title = " + content);
        }
    }

    /**
     * The result comes back through mWeakHandler as WHAT_GET_HISTORY, where the loading dialog
     * shown here is hidden.
     */
    private void loadHistory() {
        showLoadingDialog(false);
        ThreadUtils.runOnBackground(new HistoryLoadTask(this));
    }

    /**
     * Reads the enter_from extra. A failure while reading is logged and leaves the value empty. A
     * null or empty value leaves EnterId unchanged.
     */
    private void initEnterDataFromIntent(Intent intent) {
        String packageName = "";
        try {
            if (intent != null) {
                packageName = intent.getStringExtra("enter_from");
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "initEnterDataFromIntent get extra from intent error:" + e.getMessage());
        }

        if (!TextUtils.isEmpty(packageName)) {
            EnterId.setEnterId(EnterId.mapPackageToEnterId(packageName));
        }
    }

    /**
     * Adds the status bar height as top padding so the toolbar sits below the status bar. The
     * posted runnable waits until the app bar is measured. For example, an app bar measured at 200
     * px gives the content a 200 px top padding, and spacerView is sized to the same height.
     */
    private void initScrollLayout() {
        ViewCompat.setNestedScrollingEnabled(contentContainer, true);

        appBarLayout = findViewById(R.id.app_bar);
        int top = DensityUtils.getStatusBarHeight(this);
        appBarLayout.setPadding(0, top, 0, 0);

        // the content is pushed below the app bar once its height is known
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                int appBarHeight = appBarLayout.getMeasuredHeight();
                spacerView = new View(ContactHistoryActivity.this);
                spacerView.setVisibility(View.INVISIBLE);
                int heightSize = WindowManager.LayoutParams.MATCH_PARENT;
                spacerView.setLayoutParams(new AbsListView.LayoutParams(heightSize, appBarHeight));
                contentContainer.setPadding(0, appBarHeight, 0, 0);
            }
        });
    }

    /**
     * Holds the activity weakly so a slow request does not keep it alive. The network call runs
     * first; if the activity is then gone, destroyed or finishing, the response is dropped and the
     * loading dialog is not touched.
     */
    private static class HistoryLoadTask implements Runnable {
        private final WeakReference<ContactHistoryActivity> activityRef;

        public HistoryLoadTask(ContactHistoryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CloudAppBaseResponse<List<CloudContactBackPoint>> backPointRsp = ContactTimelineModel.getBackPoints();

            ContactHistoryActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                CloudLog.error(TAG, "getContactHistoryRunnable fail: activity invalid");
                return;
            }

            Message msg = activity.mWeakHandler.obtainMessage();
            msg.what = WHAT_GET_HISTORY;
            msg.arg1 = backPointRsp.code;
            msg.obj = backPointRsp;
            msg.sendToTarget();
        }
    }

    /**
     * Runs on a background thread. It first calls deleteContact for the backup point's mGid. Only
     * if that succeeds and no manual recovery is flagged does it mark recoveryStarted and call
     * startManualRecovery. Every other path posts WHAT_RECOVERY_RESULT_FAILED so the failure
     * dialog appears. A null backPoint ends the task with nothing posted.
     */
    private static class RecoveryTask implements Runnable {
        private final WeakReference<ContactHistoryActivity> activityRef;
        private final CloudContactBackPoint backPoint;

        public RecoveryTask(ContactHistoryActivity activity, CloudContactBackPoint backPoint) {
            this.activityRef = new WeakReference<>(activity);
            this.backPoint = backPoint;
        }

        @Override
        public void run() {
            if (backPoint == null) {
                return;
            }
            CloudAppBaseResponse<Void> response = ContactTimelineModel.deleteContact(backPoint.mGid);

            ContactHistoryActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }

            if (response.isSucceed()) {
                // manualRecoveryRunning exists by now, because this task starts only from the
                // confirm button that showRestoreConfirmDialog sets up after creating the flag.
                if (!activity.manualRecoveryRunning.get()) {
                    CloudLog.debug(TAG, "mIsManualRecoveryRunning.set(true)");
                    String[] modules = {"contact"};
                    activity.recoveryStarted.set(true);
                    activity.startManualRecovery(modules);
                    return;
                }

                sendFailureMessage();
            } else {
                sendFailureMessage();
            }
        }

        /**
         * Checks the activity again, since it may have been destroyed after the request returned.
         */
        private void sendFailureMessage() {
            ContactHistoryActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Message msg = activity.mWeakHandler.obtainMessage();
                msg.what = WHAT_RECOVERY_RESULT_FAILED;
                msg.sendToTarget();
            }
        }
    }

    /**
     * Keeps the new loading dialog in recoveryDialog so later callbacks can retitle or close it.
     * It starts in state 0, and onRecoveryStart later moves it to state 1.
     */
    protected void showRecoveryProgressDialog() {
        if (isFinishing()) {
            return;
        }
        recoveryDialog = CloudCommonDialogHelper.createLoadingDialogBuilder(this)
                .setLoadingText(getString(R.string.recovery_progress))
                .show();
        updateDialogTitle(0);
    }

    /**
     * Uses the global context for the toast. It is skipped after the activity is destroyed, with a
     * warning logged.
     */
    protected void showToastResId(@StringRes int resId) {
        if (!isDestroyed()) {
            Toast.makeText(GlobalContext.getContext(), getString(resId), Toast.LENGTH_LONG).show();
        } else {
            CloudLog.warn(TAG, "BackupSettingsFragment not attached to Activity");
        }
    }

    /**
     * Same guard as showToastResId, but takes the text itself.
     */
    protected void showToast(String msg) {
        if (!isDestroyed()) {
            Toast.makeText(GlobalContext.getContext(), msg, Toast.LENGTH_LONG).show();
        } else {
            CloudLog.warn(TAG, "BackupSettingsFragment not attached to Activity");
        }
    }

    /**
     * With AldaTor support, no recovery is started here, and only the recovery_failed_newversion
     * prompt is shown. Otherwise, the callback is set on the contact agent before startRecovery,
     * so its start and result events reach recoveryListener.
     */
    protected void startManualRecovery(String[] modules) {
        CloudLog.info(TAG, "startManualRecovery");
        if (AldaTorManager.isSupportAldator(GlobalContext.getContext(), ContactsContract.AUTHORITY)) {
            // The traced type records which path was taken. The prompt is posted to the UI thread
            // because RecoveryTask calls this method from a background thread.
            traceRecovery("aldator");
            runOnUiThread(this::showRecoveryPrompt);
        } else {
            traceRecovery("old_sync");
            if (syncManager != null) {
                // If the contact agent is absent, recovery is still started, but its events do not
                // reach recoveryListener.
                ISyncAgent agent = AgentManager.INSTANCE.getAgent("contact");
                if (agent != null) {
                    agent.setCallback(recoveryListener);
                }
                syncManager.startRecovery(131072, modules);
            }
        }
    }

    private void showRecoveryPrompt() {
        showRecoveryDialog(getString(R.string.recovery_failed_newversion));
    }

    private void registerNetworkListener() {
        // The activity itself is the observer; onDestroy removes it.
        DeviceStatusDispatcher.getInstance(this).addListener(this);
    }

    private void unregisterNetworkListener() {
        DeviceStatusDispatcher.getInstance(this).removeListener(this);
    }

    // 0: recovery in progress, 1: fetching the cloud data
    protected void updateDialogTitle(int state) {
        // Values other than 0 and 1 only log. With no progress dialog open, nothing changes.
        CloudLog.info(TAG, "state= " + state);
        switch (state) {
            case 1:
                if (recoveryDialog != null) {
                    recoveryDialog.setTitle(getString(R.string.get_cloud_data));
                }
                break;
            case 0:
                if (recoveryDialog != null) {
                    recoveryDialog.setTitle(getString(R.string.recovery_progress));
                }
                break;
        }
    }

    /**
     * Device-status callbacks other than onNetworkChanged are not used by this screen.
     */
    @Override
    public void onChargingStateChanged(boolean isAdapterConnected, boolean isWireless) {

    }

    @Override
    public void onPowerSaveModeChanged(boolean isPowerSave, boolean isLowerVoltage) {

    }

    @Override
    public void onTemperatureChanged(float temperature, boolean isNormalTemperature) {

    }

    @Override
    public void onPowerConsumeChanged(double percent, boolean isCharging) {

    }

    @Override
    public void onBatteryChanged(int level, boolean isHighTemperature) {

    }

    @Override
    public void onTopScreenFullChanged(@NonNull final String packageName, boolean isFullScreen, boolean containsNotch) {

    }

    @Override
    public void onNetworkChanged(int type, boolean isOk) {
        final int networkType = NetworkUtil.getNetworkType();
        if (CloudLog.printLogEnabled) {
            CloudLog.info(TAG, "onNetworkChanged  networkType= " + networkType);
        }
        if (networkType == 0) {
            dismissRecoveryDialog();
        }

    }

    private void dismissRecoveryDialog() {
        // The toast appears only if a progress dialog was actually open.
        if (recoveryDialog != null) {
            recoveryDialog.dismiss();
            recoveryDialog = null;
            showToast(getString(R.string.sync_no_network));
        }
    }

    private void showRestoreConfirmDialog(final CloudContactBackPoint backPoint) {
        // Creates the flag on first use and resets it to false on every call, so a new restore
        // starts with no manual recovery flagged.
        if (manualRecoveryRunning == null) {
            manualRecoveryRunning = new AtomicBoolean(false);
        }
        manualRecoveryRunning.set(false);
        // The confirm button opens the progress dialog before starting RecoveryTask, so the task's
        // later callbacks find recoveryDialog set. The negative button has no listener and only
        // closes the dialog.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRecoveryProgressDialog();
                startRecovery(backPoint);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        CloudCommonDialogHelper.createDialogBuilder(ContactHistoryActivity.this)
                        .setTitle(getString(R.string.contact_restore_confirm_title,
                                DateTimeUtils.formatLocalDateTime(backPoint.mUpdateTime)))
                        .setPositiveButton(R.string.restore, listener)
                        .setNegativeButton(2131821116, null).show();
    }

    private void startRecovery(CloudContactBackPoint backPoint) {
        // Runs RecoveryTask on a background thread; it reports back through mWeakHandler or
        // startManualRecovery.
        ThreadUtils.runOnBackground(new RecoveryTask(this, backPoint));
    }

    private void traceImpression(int count) {
        // Tracker failures are caught and logged so they cannot stop the list from showing.
        try {
            SyncTracker.trackContactHistoryImpression(String.valueOf(count));
        } catch (Exception e) {
            CloudLog.error(TAG, "traceImpression, exception = " + e.getMessage());
        }
    }

    private void traceRecovery(String type) {
        try {
            SyncTracker.trackContactHistoryRecovery(type);
        } catch (Exception e) {
            CloudLog.error(TAG, "traceRecovery, exception = " + e.getMessage());
        }
    }

    private void handleHistoryList(List<CloudContactBackPoint> points) {
        // A null list is tracked as 0. For example, three points are tracked as "3", the content
        // is shown, and the fragment gets the list. An empty list shows the empty view.
        traceImpression(points != null ? points.size() : 0);
        if (CollectionUtils.isEmpty(points)) {
            showEmptyContent();
        } else {
            showContent();
            historyFragment.setBackPoints(points);
        }
    }

    /**
     * Holds the activity weakly, so fragment clicks that arrive after it is collected do nothing.
     */
    private static class BackPointActionListener implements ContactBackPointListener {
        private final WeakReference<ContactHistoryActivity> activityRef;

        BackPointActionListener(ContactHistoryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * The checks run in a fixed order. Missing storage permission triggers a request and
         * stops, so the user must tap restore again. AldaTor support with the switch closed shows
         * a toast and stops. On Wi-Fi the confirm dialog opens directly. On mobile data, auto-sync
         * state 1 is applied before the dialog opens. Any other network state shows a warning
         * toast.
         */
        @Override
        public void onRestore(CloudContactBackPoint backPoint) {
            ContactHistoryActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            CloudPermissionManager cloudPermissionManager = new CloudPermissionManager();
            CloudPermissionCapability[] capabilities = {StorageCapabilityBinding.manageStorage};
            if (!cloudPermissionManager.isAllGranted(activity, capabilities)) {
                cloudPermissionManager.requestFromActivity(activity, PermissionRequest.builder().setCapabilities(StorageCapabilityBinding.manageStorage).build(),
                        null,
                        "ContactHistoryActivity_onRestore");
                return;
            }

            if (AldaTorManager.isSupportAldator(GlobalContext.getContext(), ContactsContract.AUTHORITY) &&
                    !SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_37f0555bc015ecb9")) {
                ToastUtils.showToast(activity, R.string.contacts_board_disable_sync_failed);
                return;
            }

            if (NetworkUtil.isWifiConnected()) {
                activity.showRestoreConfirmDialog(backPoint);
            } else if (NetworkUtil.isMobileDataNetwork(activity)) {
                if (activity.syncManager != null) {
                    activity.syncManager.applyAutoSyncState(1);
                }
                activity.showRestoreConfirmDialog(backPoint);
            } else {
                ToastUtils.showWarningToast(activity, R.string.contact_restore_network_check_message);
            }
        }

        @Override
        public void onMoreClick(View view, int x, int y, String gid, CloudContactBackPoint backPoint) {
            ContactHistoryActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            com.garberex.appcompat.poplist.COUIPopupListWindow dialog = PopListDialogFactory.create(activity);
            List<com.garberex.appcompat.poplist.PopupListItem> items = new ArrayList<>();
            items.add(new com.garberex.appcompat.poplist.PopupListItem.Builder().setTitle(activity.getString(R.string.delete)).build());
            dialog.setItemList(items);
            dialog.setDismissTouchOutside(true);
            dialog.d0(new AvoidFastAdapterViewItemClickListener() {
                @Override
                protected void onItemClickAccepted(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    activity.showDeleteConfirmDialog(gid, backPoint);
                }
            });
            dialog.show(view, x, y);
        }
    }

    /**
     * Only the neutral button deletes, and it does nothing if the dialog reference is null; cancel
     * has no listener.
     */
    private void showDeleteConfirmDialog(String gid, final CloudContactBackPoint backPoint) {
        DialogInterface.OnClickListener deleteListener
                = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog == null) {
                    return;
                }
                deleteBackPoint(gid, backPoint);
            }
        };
        CloudCommonDialogHelper.createDialogBuilder(
                ContactHistoryActivity.this
        )
                .setTitle(getString(R.string.contact_remove_backpoint_title))
                .setMessage(getString(R.string.contact_remove_backpoint_description))
                .setNeutralButton(R.string.contact_remove_backpoint_button, deleteListener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The LiveData is observed with the activity as lifecycle owner. The request uses
     * backPoint.mGid, but the fragment entry is removed by the gid passed in. When the last entry
     * is gone, the content is hidden and the empty view shown. A false result shows a failure
     * toast.
     */
    private void deleteBackPoint(String gid, final CloudContactBackPoint backPoint) {
        LiveData<Boolean> liveData = ContactTimelineModel.deleteContactRecordLive(getApplicationContext(),
                backPoint.mGid);
        liveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                if (success) {
                    historyFragment.removePreferenceByKey(gid);
                    if (historyFragment.getPreferenceCount2() == 0) {
                        contentContainer.setVisibility(View.GONE);
                        showEmptyContent();
                    }
                } else {
                    showToastResId(R.string.contact_remove_backpoint_failed);
                }
            }
        });
    }

    /**
     * Receives sync-state calls through Binder. Only onAutoSyncModuleEnd acts, and it moves to the
     * UI thread before touching dialogs.
     */
    private class SyncStateInfoListener extends ISyncStateInfoListener.Stub {

        @Override
        public void onAutoSyncModuleStart(String module, int progress) throws RemoteException {

        }

        @Override
        public void onAutoSyncModuleEnd(String module, int progress, boolean isSuccess) throws RemoteException {
            CloudLog.info(TAG, "onAutoSyncModuleEnd module=" + module + " syncType="
                    + progress + " isSuccess=" + isSuccess);
            runOnUiThread(() -> notifySyncModuleEnd(module, progress, isSuccess));
        }

        /**
         * Skips the call once the activity is destroyed, because the sync manager may report after
         * the activity is gone.
         */
        private void notifySyncModuleEnd(String module, int progress, boolean isSuccess) {
            if (!isDestroyed()) {
                onSyncModuleEnd(module, progress, isSuccess);
            }
        }

        @Override
        public void onManualBackupModuleStart(String module) throws RemoteException {

        }

        @Override
        public void onManualBackupModuleEnd(String module, int code, int errorType, boolean isSuccess) throws RemoteException {

        }

        @Override
        public void onManualBackupAllCompleted(int syncResult, int errorType) throws RemoteException {

        }

        @Override
        public void onProcess(int progress, Bundle bundle) throws RemoteException {

        }

        @Override
        public void onManualBackupAutoRun(int errorType) throws RemoteException {

        }

        @Override
        public void onManualBackupAutoPause(int errorType) throws RemoteException {

        }

        @Override
        public void onManualBackupStop(SyncResult syncResult, int errorType) throws RemoteException {

        }
    }
}
