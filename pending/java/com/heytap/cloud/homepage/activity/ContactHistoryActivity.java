/*
 * Shows the cloud backup points of the contact list and lets the user recover or delete one.
 * onCreate adds a ContactHistoryFragment, registers the sync listener and builds recoveryListener,
 * then loads the list on a background thread when a network is available; the response comes back
 * as MSG_GET_CONTACT_HISTORY and becomes the list, the empty view, a load failure or a new
 * sign-in. A recovery goes through the fragment's BackPointActionListener checks, a confirm
 * dialog, the progress dialog and a RecoveryStartRunnable that asks the server first and then
 * calls startManualRecovery. Listener callbacks are posted to handler and end in one result
 * dialog. progressDialog, manualRecoveryRunning and recoveryCancelled are the state these steps
 * share.
 */
package com.heytap.cloud.homepage.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import com.cloud.base.commonsdk.permission.PermissionDialog;
import com.cloud.base.commonsdk.permission.PermissionUtils2;
import com.cloud.base.commonsdk.syncmanager.ISyncStateInfoListener;
import sync.SyncManager;
import com.cloud.base.commonsdk.protocol.syncbean.SyncResult;
import com.cloud.framework.agent.common.Agent;
import com.cloud.framework.agent.common.AgentManager;
import com.cloud.framework.agent.common.data.InterceptResult;
import com.garberex.appcompat.poplist.COUIPopupListWindow;
import com.garberex.appcompat.poplist.PopupListItem;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.COUIDividerAppBarLayout;
import com.heytap.cloud.commonbase.utils.ListUtils;
import com.heytap.cloud.commonbase.utils.DateUtils2;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import com.heytap.cloud.homepage.api.bean.CloudContactBackPoint;
import com.heytap.cloud.homepage.fragment.ContactHistoryFragment;
import com.heytap.cloud.homepage.widget.CloudContactDefaultLoadingView;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.ui.view.CloudDefaultLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import entry.EnterFromConfig;
import network.NetworkListenerManager;
import com.heytap.cloud.push.manager.NetworkStateListener;
import repository.ContactRepository;
import zd.PeldaVanManagerHolder;
import listener.BackPointListener;
import app.support.AppContextHolder;
import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import org.greenrobot.eventbus.EventBus;
import logging.Logger;
import note.NoteEnterFrom;
import thread.ThreadUtils;
import com.cloud.base.commonsdk.baseutils.WeakHandler;
import popup.OnPopupItemClickListener;
import menu.PopupListFactory;
import u3.FeatureAvailability;
import trace.TraceHelper;
import recovery.RecoveryListener;
import app.account2.AccountManager;

/**
 * 联系人备份历史页面
 */
public class ContactHistoryActivity extends CloudBaseActivity implements NetworkStateListener {
    private static final String TAG = "ContactHistoryActivity";
    private static final String MODULE_CONTACT = "contact";
    /**
     * Message codes that the background runnables send through mainHandler and that handleMessage
     * dispatches.
     */
    private static final int MSG_GET_CONTACT_HISTORY = 8193;
    private static final int MSG_RECOVERY_FAILED = 8194;
    /**
     * Period in milliseconds between two MSG_QUERY messages: 60 * 1000 = 60000, so one minute.
     */
    private static final int QUERY_CYCLE = 60 * 1000;
    /**
     * A history response with this code is treated as an auth error that triggers a new sign-in
     * instead of the load-failed view.
     */
    private static final int ERRCODE_AUTH_ERROR = 403;
    private static final int MSG_QUERY = 302;

    /**
     * Receives sync engine callbacks through an ISyncStateInfoListener stub, so they can arrive
     * off the main thread. onAutoSyncModuleEnd is the only method that acts.
     */
    private class SyncStateInfoListener extends ISyncStateInfoListener.Stub {

        @Override
        public void onAutoSyncModuleStart(String module, int syncType) {

        }

        @Override
        public void onAutoSyncModuleEnd(final String module, final int syncType, final boolean isSuccess) {
            Logger.i(TAG, "onAutoSyncModuleEnd module=" + module + " syncType=" + syncType
                    + " isSuccess=" + isSuccess);
            // The callback is moved to the main thread and dropped once the activity is destroyed,
            // because it touches the dialog.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        // if the module is contact, dismiss the progress dialog
                        dismissDialogOnSyncEnd(module, syncType, isSuccess);
                    }
                }
            });
        }

        @Override
        public void onManualBackupModuleStart(String name) {

        }

        @Override
        public void onManualBackupModuleEnd(String name, int item, int total, boolean success) {

        }

        @Override
        public void onManualBackupAllCompleted(int item, int total) {

        }

        @Override
        public void onManualBackupAutoPause(int reason) {

        }

        @Override
        public void onManualBackupAutoRun(int reason) {

        }

        @Override
        public void onManualBackupStop(SyncResult result, int reason) {

        }

        @Override
        public void onProcess(int type, Bundle progressInfo) {

        }
    }

    /**
     * Built once in onCreate. It is added to the contact Agent before each old-style sync and
     * removed when that sync completes or the activity is destroyed.
     */
    private RecoveryListener recoveryListener;
    protected SyncManager syncManager;
    private ISyncStateInfoListener syncStateListener = new SyncStateInfoListener();
    /**
     * Set to true just before startManualRecovery runs and back to false when a result dialog is
     * shown.
     */
    protected AtomicBoolean manualRecoveryRunning = new AtomicBoolean(false);
    protected AlertDialog progressDialog;
    /**
     * Created on the first confirm dialog and reset to false each time one opens. While it is
     * true, a finished server call does not start the sync and the result dialog is skipped.
     */
    protected AtomicBoolean recoveryCancelled;
    /**
     * Closes the progress dialog when an auto sync of the contact module ends, whether it
     * succeeded or not. Other modules are ignored.
     */
    protected void dismissDialogOnSyncEnd(String module, int syncType, boolean isSuccess) {
        if (MODULE_CONTACT.equals(module)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Must run before any recovery can start, because startManualRecovery adds recoveryListener to
     * the agent, and a null listener would be added if this had not run.
     */
    protected void initRecoveryListener() {
        recoveryListener = new RecoveryListener() {
            @Override
            public void onRecoveryStart(final String module, int syncType) {
                Logger.i(TAG, "Listener onManualRecoveryStart module=" + module);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            ContactHistoryActivity.this.onRecoveryStart(module);
                        }
                    }
                });
            }

            @Override
            public void onRecoveryAllComplete(final String module, final int syncType, @NonNull InterceptResult result) {
                // No thread hop here: the called method posts to handler itself and also
                // unregisters the listener.
                ContactHistoryActivity.this.onRecoveryAllComplete(module, result);
            }
        };
    }

    /**
     * Runs on the listener's thread. A result equal to the cancel code shows the stop dialog; any
     * other result shows success or failure from result.isSuccess().
     */
    private void onRecoveryAllComplete(final String module, InterceptResult result) {
        Logger.i(TAG, "Listener onManualRecoveryAllComplete module =" + module
                + " syncResult code =" + result.getCode());

        if (result.getCode() == InterceptResult.Companion.getCancelCode()) {
            Logger.i(TAG, "Listener onManualRecoveryStop");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        onRecoveryStop();
                    }
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        showRecoveryAllCompleteResult(module, result.isSuccess());
                    }
                }
            });
        }
        // The listener is removed after each completed run, so every old-style recovery registers
        // it again in startManualRecovery.
        Agent agent = AgentManager.INSTANCE.getAgent(MODULE_CONTACT);
        if (agent != null) {
            agent.removeListener(recoveryListener);
        }
    }

    /**
     * Both outcomes go through showResultDialog, which also closes the progress dialog and clears
     * manualRecoveryRunning.
     */
    protected void showRecoveryAllCompleteResult(String module, boolean isSuccess) {
        if (Logger.isDebug) {
            Logger.i(TAG, "onManualRecoveryAllComplete module=" + module + " , isSuccess=" + isSuccess);
        }
        if (isSuccess) {
            showResultDialog(getString(2131821938));
        } else {
            showResultDialog(getString(2131821936));
        }
    }

    protected void onRecoveryStart(String module) {
        if (Logger.isDebug) {
            Logger.i(TAG, "onManualRecoveryStart.");
        }
        // Moves the open progress dialog to its second title (state 1).
        updateProgressState(1);
    }

    protected void onRecoveryStop() {
        if (Logger.isDebug) {
            Logger.i(TAG, "onManualRecoveryStop.");
        }
        showResultDialog(getString(2131822422));
    }


    private ContactHistoryFragment historyFragment;
    private View fragmentContainer;

    private ActivityHandler handler = new ActivityHandler(this);

    /**
     * Tracing goes through EventBus. Any exception is logged and swallowed, so a tracing failure
     * never interrupts the page.
     */
    private void traceImpression(int size) {
        try {
            EventBus.getDefault().post(TraceHelper.impression(String.valueOf(size)));
        } catch (Exception e) {
            Logger.e(TAG, "traceImpression, exception = " + e.getMessage());
        }
    }

    private void traceRecovery(String recovertype) {
        try {
            EventBus.getDefault().post(TraceHelper.recovery(recovertype));

        } catch (Exception e) {
            Logger.e(TAG, "traceRecovery, exception = " + e.getMessage());

        }
    }
    /**
     * 判断直接走老迁移还是走cloudkit迁移
     * @param type : 同步类型 网络 自动 手动 等
     * @param modules 要同步的模块名 如联系人"contact"
     */
    protected void startManualRecovery(final int type, final String[] modules) {
        Logger.i(TAG, "startManualRecovery");

        // When FeatureAvailability reports the contact module as available, no sync starts here
        // and only a tip dialog is shown. Otherwise the old sync path runs.
        if (FeatureAvailability.INSTANCE.isAvailable(AppContextHolder.getContext(), MODULE_CONTACT)) {
            traceRecovery("aldator");

            // This method is called from RecoveryStartRunnable on a worker thread, so the dialog
            // is posted to the main thread.
            ThreadUtils.executeOnMain(() -> showAldatorRecoveryTip());

        } else {
            traceRecovery("old_sync");

            if (syncManager != null) {
                Agent agent = AgentManager.INSTANCE.getAgent(MODULE_CONTACT);
                if (agent != null) {
                    // The listener is added before startSync so the start and completion callbacks
                    // of this run are not missed.
                    agent.addListener(recoveryListener);
                }
                // type is 172 when called from RecoveryStartRunnable, and onDestroy stops the
                // contact sync with that same type.
                syncManager.startSync(type, 131072, modules);
            }
        }
    }

    /**
     * Holds the activity weakly. A MSG_QUERY removes any pending MSG_QUERY and queues a new one
     * QUERY_CYCLE later, so at most one is pending and it repeats every 60000 ms until the handler
     * stops receiving. Other message codes are ignored.
     */
    private class ActivityHandler extends WeakHandler<ContactHistoryActivity> {

        public ActivityHandler(ContactHistoryActivity activity) {
            super(activity);
        }

        @Override
        public void onMessage(Message msg, final ContactHistoryActivity activity) {
            if (msg.what == MSG_QUERY) {
                removeMessages(MSG_QUERY);
                sendEmptyMessageDelayed(MSG_QUERY, QUERY_CYCLE);
            }
        }
    }

    private void unregisterNetworkListener() {
        NetworkListenerManager.getInstance(this).removeListener(this);
    }

    /**
     * The query runs on a background thread. Its result comes back as MSG_GET_CONTACT_HISTORY and
     * is shown by handleMessage.
     */
    private void loadContactHistory() {
        setLoadingVisible(false);
        ThreadUtils.execute(new HistoryLoadRunnable(this));
    }

    private void showBackPoints(List<CloudContactBackPoint> data) {
        // A null list is traced as 0 items. A list with no items shows the empty view, and the
        // fragment is only filled when there is data.
        traceImpression(null != data ? data.size() : 0);

        if (ListUtils.isEmpty(data)) {
            showEmptyView();
        } else {
            showContentView();
            historyFragment.setBackPoints(data);
        }

    }

    /**
     * Runs ContactRepository.queryBackPoints on a worker thread. The weak reference lets a slow
     * query finish without holding a closed activity, and the result is dropped if the activity is
     * destroyed or finishing by then.
     */
    private static class HistoryLoadRunnable implements Runnable {

        private final WeakReference<ContactHistoryActivity> activityRef;

        public HistoryLoadRunnable(ContactHistoryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CloudAppBaseResponse<List<CloudContactBackPoint>> response =
                    ContactRepository.queryBackPoints(true);
            ContactHistoryActivity activity = activityRef.get();
            if (null != activity && !activity.isDestroyed() && !activity.isFinishing()) {
                Message message = activity.mainHandler.obtainMessage();
                message.what = MSG_GET_CONTACT_HISTORY;
                // arg1 carries the response code. dealHistoryResponse2 checks it against
                // ERRCODE_AUTH_ERROR.
                message.arg1 = response.code;
                message.obj = response;
                message.sendToTarget();
            } else {
                Logger.e(TAG, "getContactHistoryRunnable fail: activity invalid");
            }
        }
    }

    /**
     * Callbacks from the history fragment, set through setFilter in onCreate. The activity is held
     * weakly, and each callback does nothing once it has been collected.
     */
    private static class BackPointActionListener implements BackPointListener {
        private final WeakReference<ContactHistoryActivity> activityRef;

        BackPointActionListener(ContactHistoryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onShowMenu(View anchor, int x, int y, String key, CloudContactBackPoint backPoint) {
            ContactHistoryActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }

            // A popup with one item. Choosing it closes the popup and opens the delete
            // confirmation for the same key and backPoint.
            COUIPopupListWindow listPopup = PopupListFactory.create(activity);
            List<PopupListItem> menuItems = new ArrayList<>();
            menuItems.add(new PopupListItem.Builder().setTitle(activity.getString(2131822079)).build());
            listPopup.setItemList(menuItems);
            listPopup.setDismissTouchOutside(true);
            listPopup.d0(new OnPopupItemClickListener() {
                @Override
                protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listPopup.dismiss();
                    activity.showDeleteDialog(key, backPoint);
                }
            });
            listPopup.show(anchor, x, y);
        }

        /**
         * The checks run in order: permission, then aldator with the contact switch off, then
         * network. Each failed check stops here without starting anything.
         */
        @Override
        public void onRecover(CloudContactBackPoint backPoint) {
            ContactHistoryActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            if (!PermissionUtils2.hasPermission(activity)) {
                new PermissionDialog(activity)
                        .show(PermissionUtils2.getRequiredPermissions(activity, false),
                                null,
                                true, true);
                return;
            }

            if(FeatureAvailability.INSTANCE.isAvailable(AppContextHolder.getContext(), MODULE_CONTACT)
                    && (!PeldaVanManagerHolder.INSTANCE.isSwitchOn(MODULE_CONTACT))){
                ToastUtils.showToast(activity, 2131822659);
                return;
            }

            // Wi-Fi goes straight to the confirm dialog. Mobile data first calls
            // syncManager.setMode(1), and with no connection only a warning toast appears.
            if (NetworkUtils.isWifiConnected()) {
                activity.showRecoveryConfirmDialog(backPoint);
            } else if (NetworkUtils.isMobileConnected(activity)) {
                if (null != activity.syncManager) {
                    activity.syncManager.setMode(1);
                }
                activity.showRecoveryConfirmDialog(backPoint);
            } else {
                ToastUtils.showWarningToast(activity,  2131822606);
            }
        }
    }

    /**
     * The confirm dialog's title shows the backup point's update time. Only the positive button
     * opens the progress dialog and starts the recovery. The negative button just closes the
     * dialog.
     */
    private void showRecoveryConfirmDialog(CloudContactBackPoint backPoint) {
        // recoveryCancelled is created and cleared here, before startRecovery can run.
        // RecoveryStartRunnable reads it without a null check.
        if (recoveryCancelled == null) {
            recoveryCancelled = new AtomicBoolean(false);
        }
        recoveryCancelled.set(false);

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                startRecovery(backPoint);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };

        CloudCommonDialogHelper.newDialogBuilder(this)
                .setTitle(getString(2131821937, DateUtils2.formatDate(backPoint.mUpdateTime)))
                .setPositiveButton(2131822699, clickListener).setNegativeButton(2131821178, null)
                .show();
    }

    /**
     * Skipped while finishing. The new dialog replaces the progressDialog reference and starts in
     * state 0.
     */
    protected void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        progressDialog = CloudCommonDialogHelper.newProgressDialogBuilder(this)
                .setMessage(getString(2131822427))
                .show();
        updateProgressState(0);
    }

    // state 0 is set when the progress dialog opens, 1 when the recovery starts
    protected void updateProgressState(int state) {
        Logger.i(TAG, "state= " + state);
        switch (state) {
            case 0:
                if (progressDialog != null) {
                    progressDialog.setTitle(getString(2131822427));
                }
                break;
            case 1:
                if (progressDialog != null) {
                    progressDialog.setTitle(getString(2131822428));
                }
                break;
        }
    }

    /**
     * Both toast helpers use the application context and show nothing once the activity is
     * destroyed.
     */
    protected void showToastById(int resourceId) {
        if (!isDestroyed()) {
            Toast.makeText(AppContextHolder.getContext(), getString(resourceId),
                    Toast.LENGTH_LONG).show();
        } else {
            Logger.w(TAG, "BackupSettingsFragment not attached to Activity");
        }
    }

    protected void showToastMessage(String message) {
        if (!isDestroyed()) {
            Toast.makeText(AppContextHolder.getContext(), message,
                    Toast.LENGTH_LONG).show();
        } else {
            Logger.w(TAG, "BackupSettingsFragment not attached to Activity");
        }
    }
    /**
     * Runs ContactRepository.recoverBackPoint with the point's mGid on a worker thread. Only a
     * successful, uncancelled response starts the contact sync; any other response sends
     * MSG_RECOVERY_FAILED.
     */
    private static class RecoveryStartRunnable implements Runnable {

        private final WeakReference<ContactHistoryActivity> activityRef;
        private final CloudContactBackPoint backPoint;

        public RecoveryStartRunnable(ContactHistoryActivity activity, CloudContactBackPoint backPoint) {
            this.activityRef = new WeakReference<>(activity);
            this.backPoint = backPoint;
        }

        /**
         * The message is sent only while the activity is alive and not finishing.
         */
        private void sendFailedMessage() {
            ContactHistoryActivity activity = activityRef.get();
            if (null != activity && !activity.isDestroyed() && !activity.isFinishing()) {
                Message message = activity.mainHandler.obtainMessage();
                message.what = MSG_RECOVERY_FAILED;
                message.sendToTarget();
            }

        }

        @Override
        public void run() {
            // A null backPoint returns without sending any message.
            if (null == backPoint) {
                return;
            }
            CloudAppBaseResponse<Void> response = ContactRepository.recoverBackPoint(backPoint.mGid, true);
            ContactHistoryActivity activity = activityRef.get();
            // If the activity is gone, the server result is dropped and no sync starts.
            if (null != activity && !activity.isDestroyed() && !activity.isFinishing()) {
                if (response.isSucceed()
                        && !activity.recoveryCancelled.get()) {
                    Logger.d(TAG, "mIsManualRecoveryRunning.set(true)");
                    String[] startRecoveryModules = new String[]{MODULE_CONTACT};
                    activity.manualRecoveryRunning.set(true);
                    activity.startManualRecovery(172, startRecoveryModules);
                } else {
                    sendFailedMessage();
                }
            }
        }
    }


    private void startRecovery(CloudContactBackPoint backPoint) {
        ThreadUtils.execute(new RecoveryStartRunnable(this, backPoint));
    }

    private COUIDividerAppBarLayout appBarLayout;
    private View placeholderView;
    /**
     * Runs on a background thread from dealErrorResponse2.
     */
    private static void reSignin() {
        AccountManager.getInstance().signIn(null);
    }

    /**
     * Picks where the page was entered from. A null intent gives "" and nothing is recorded.
     * ACTION_MAIN uses the main enter-from value, the note setting action uses
     * NoteEnterFrom.ENTER_FROM, and any other non-empty action keeps "com.android.settings".
     */
    private void initEnterFrom(Intent intent) {
        String from = "com.android.settings";
        if (null != intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (Intent.ACTION_MAIN.equals(action)) {
                    from = EnterFromConfig.INSTANCE.getMainEnterFrom();
                } else if (!"com.heytap.intent.action.CLOUD_MAIN".equals(action)
                        && "com.heytap.cloud.action.NOTE_SETTING".equals(action)) {
                    from = NoteEnterFrom.ENTER_FROM;
                }
            } else {
                // With no action, the "enter_from" extra is used. A missing extra or a read error
                // leaves an empty value, and the isEmpty check below then skips recording it.
                try {
                    from = intent.getStringExtra("enter_from");
                } catch (Exception e) {
                    Logger.e(TAG, "initEnterDataFromIntent get extra from intent error:" + e.getMessage());
                    from = "";
                }
            }
        } else {
            from = "";
        }
        if (!TextUtils.isEmpty(from)) {
            DeviceUtils.setEnterFrom(DeviceUtils.parseEnterFrom(from));
        }
    }

    private void initAppBarLayout() {
        ViewCompat.setNestedScrollingEnabled(fragmentContainer, true);
        appBarLayout = (COUIDividerAppBarLayout) findViewById(2131296274);
        // Top padding equal to the status bar height keeps the app bar below the status bar.
        appBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        // Posted, so the app bar has been measured. The fragment container then gets a top padding
        // of that height and its content starts below the bar.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                final int height = appBarLayout.getMeasuredHeight();
                placeholderView = new View(ContactHistoryActivity.this);
                placeholderView.setVisibility(View.INVISIBLE);
                placeholderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                fragmentContainer.setPadding(0,height,0,0);
            }
        });
    }

    /**
     * Always closes and clears the progress dialog and resets manualRecoveryRunning, even when no
     * dialog follows. The message argument is not shown.
     */
    protected void showRecoveryResultDialog2(String title, String message) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        manualRecoveryRunning.set(false);
        // A cancelled recovery ends silently, without a result dialog.
        if ((recoveryCancelled != null) && recoveryCancelled.get()) {
            return;
        }


        if(isFinishing()){
            return;
        }
        CloudCommonDialogHelper.newDialogBuilder(this).setTitle(title).setPositiveButton(2131820544, null).show();
        if (Logger.isDebug) {
            Logger.i(TAG, "showRecoveryResultDialog() title = " + title);
        }


    }

    protected void showResultDialog(String title) {
        showRecoveryResultDialog2(title, "");
    }

    private void showAldatorRecoveryTip(){
        showResultDialog(getString(2131822787));
    }

    /**
     * Only code 403 is handled: it starts a new sign-in in the background and returns true, so the
     * caller does not show the load-failed view. Any other code returns false.
     */
    protected Boolean dealErrorResponse2(int code) {
        boolean isErrorHandlerCase = false;
        switch (code) {
            case ERRCODE_AUTH_ERROR:
                isErrorHandlerCase = true;
                if (Logger.isDebug) {
                    Logger.w(TAG,"dealErrorResponse() authError and reqReSignin.");
                }
                // get the code error, signin again
                ThreadUtils.runInBackground(() -> reSignin());
                break;
        }
        return isErrorHandlerCase;
    }
    /**
     * code is the arg1 of the message, the same value as response.code. A null response or an
     * unhandled error code shows the load-failed view, and a success shows the backup points.
     */
    private void dealHistoryResponse2(CloudAppBaseResponse<List<CloudContactBackPoint>> response, int code) {
        if (null == response) {
            showLoadFailed();
        } else if (response.isSucceed()) {
            showBackPoints(response.data);
        } else {
            if (Logger.isDebug) {
                Logger.d(TAG, "dealHistoryResponse() code = " + response.code + ", errorMsg = "
                        + response.errmsg);
            }
            boolean isErrorHandlerCase = dealErrorResponse2(code);
            if (!isErrorHandlerCase) {
                showLoadFailed();
            }
        }
    }

    private void registerNetworkListener() {
        NetworkListenerManager.getInstance(this).addListener(this);
    }

    @Override
    protected void handleMessage(Message msg){
        switch (msg.what) {
            // The loading view is hidden before the response is shown, whatever the response is.
            case MSG_GET_CONTACT_HISTORY:
                hideLoading();
                dealHistoryResponse2((CloudAppBaseResponse<List<CloudContactBackPoint>>) msg.obj, msg.arg1);
                break;
            case MSG_RECOVERY_FAILED:
                // Shows the failure result dialog, which also closes the progress dialog that the
                // confirm click opened.
                showRecoveryAllCompleteResult(MODULE_CONTACT, false);
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEnterFrom(getIntent());

        // appBarLayout is looked up before the network check because showLoadFailed, which may run
        // just below, uses it.
        appBarLayout = (COUIDividerAppBarLayout)findViewById(2131296274);
        fragmentContainer = findViewById(2131296652);
        historyFragment = new ContactHistoryFragment();
        historyFragment.setFilter(new BackPointActionListener(this));
        // The listener is set before the fragment is committed, so it is in place when the
        // fragment raises menu or recover events.
        getSupportFragmentManager().beginTransaction().replace(2131296652, historyFragment).commit();

        syncManager = SyncManager.getInstance();
        syncManager.registerListener(syncStateListener);
        initRecoveryListener();
        // With no network, no query is queued and the load-failed view is shown right away.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadContactHistory();
        } else {
            showLoadFailed();
        }
        initAppBarLayout();
        registerNetworkListener();
    }

    /**
     * Tears down what onCreate and startManualRecovery registered: the dialog, the sync listener,
     * the agent listener, a running contact sync of type 172 and the network listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        syncManager.unregisterListener(syncStateListener);
        if (recoveryListener != null) {
            Agent agent = AgentManager.INSTANCE.getAgent(MODULE_CONTACT);
            if (agent != null) {
                agent.removeListener(recoveryListener);
            }
        }
        syncManager.stopSync(new String[]{MODULE_CONTACT}, 172);
        unregisterNetworkListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected int getLayoutId() {
        return 2131492918;
    }

    @Override
    protected void showLoadFailed() {
        super.showLoadFailed();
        // The app bar divider is off in the failed and empty states and on in the content state.
        appBarLayout.setHasDivider(false);
    }

    @Override
    protected CloudDefaultLoadingView createLoadingView() {
        return new CloudContactDefaultLoadingView(this);
    }

    @Override
    protected COUIToolbar getToolbar() {
        return (COUIToolbar) findViewById(2131297578);
    }

    @Override
    public void onNetworkChanged(int curNet, boolean isNetOK) {
        int networkType = NetworkUtils.getNetworkType();
        if (Logger.isDebug) {
            Logger.i(TAG, "onNetworkChanged  networkType= " + networkType);
        }
        if (networkType == 0) {
            dismissProgress();
        }
    }

    @Override
    public void onBatteryLevelChanged(float level, boolean isLow) {
    }

    @Override
    public void onModuleStateChanged(@NonNull String module, boolean enabled, boolean fromUser) {
    }

    @Override
    public void onTemperatureChanged(double temperature, boolean isHigh) {
    }

    @Override
    public void onChargingStateChanged(boolean charging, boolean changed) {
    }

    @Override
    public void onBatteryStatusChanged(int status, boolean changed) {
    }

    @Override
    public void onScreenStateChanged(boolean screenOn, boolean changed) {
    }

    /**
     * The toast is shown only if a progress dialog was actually open, and the reference is cleared
     * so a later call does nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            showToastMessage(getString(2131822572));
        }
    }


    /**
     * The delete result arrives through an observer tied to this activity's lifecycle. On success
     * the matching entry is removed, and when none are left the container is hidden and the empty
     * view is shown. On failure only a toast appears.
     */
    private void deleteBackPoint(final String key, final CloudContactBackPoint backPoint) {
        ContactRepository.deleteBackPoint(getApplicationContext(), backPoint.mGid).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    historyFragment.removePreferenceByKey(key);
                    if (historyFragment.getPreferenceCount2() == 0) {
                        fragmentContainer.setVisibility(View.GONE);
                        showEmptyView();
                    }
                } else {
                    showToastById(2131822710);
                }

            }
        });
    }

    /**
     * Only the neutral button deletes. The negative button closes the dialog without action.
     */
    private void showDeleteDialog(final String key, final CloudContactBackPoint backPoint) {
        CloudCommonDialogHelper.newDialogBuilder(this)
                .setTitle(getString(2131822081))
                .setMessage(getString(2131822080))
                .setNeutralButton(2131822083, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            deleteBackPoint(key, backPoint);
                        }
                    }
                })
                .setNegativeButton(2131821180, null)
                .show();
    }

    public void showContentView() {
        fragmentContainer.setVisibility(View.VISIBLE);
        appBarLayout.setHasDivider(true);
    }

    /**
     * The empty state appears only when the loading view is a CloudContactDefaultLoadingView,
     * which is what createLoadingView returns.
     */
    public void showEmptyView() {
        CloudDefaultLoadingView loadingView = getLoadingView();
        if (loadingView instanceof CloudContactDefaultLoadingView) {
            ((CloudContactDefaultLoadingView) loadingView).showEmpty();
        }
        appBarLayout.setHasDivider(false);
    }

}
