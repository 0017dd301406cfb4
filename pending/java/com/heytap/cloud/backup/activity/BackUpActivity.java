/*
 * Drives the backup progress screen. It builds the module list from the last sync record, from the
 * user's checked modules or from every known module, and merges in per-module database records. It
 * then maps a numeric stage onto texts, buttons and ProgressController tasks: 1 is preparing, 2 is
 * progress, 3 is paused and 4 is complete. Loading work runs in BackupStageTask instances handed
 * to HandlerUtils, and UI changes are marshalled back to the UI thread. BackupTaskManager pushes
 * live events through a weakly held BackupCallback. Stage, error code, module list and package id
 * survive recreation through the saved Bundle.
 */
package com.heytap.cloud.backup.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import b9.BackupBrHelper;

import backuptask.BackupTaskManager;
import c2.ModuleConfig;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.cloud.R;
import com.cloud.base.commonsdk.backup.base.activity.BaseCleanActivity;
import com.cloud.base.commonsdk.backup.data.DataChangeManager;
import com.cloud.base.commonsdk.backup.data.bean.BRInfo;
import com.cloud.base.commonsdk.backup.data.bean.ModuleInfo;
import com.cloud.base.commonsdk.backup.data.bean.SpaceInfoBean;
import com.cloud.base.commonsdk.backup.data.db.ModuleRecordRepository;
import com.cloud.base.commonsdk.backup.data.db.StatusRepository;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.backup.view.BackupListResultView;
import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import com.cloud.base.commonsdk.baseutils.ActivityNavigator;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.heytap.cloud.backup.bean.BackupRestoreModuleBean;
import com.heytap.cloud.backup.util.BREnableCheck;
import com.heytap.cloud.webext.CloudWebExtActivity;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.dialogview.NearAlertDialogBuilder;
import com.oplus.anim.EffectiveAnimationView;

import db.TextTemplates;

import logging.Logger;

import j9.ProgressController;
import j9.TextSpanHelper;

import peldavan.LoginCallback;
import account.LoginManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import m2.ActivityHooks;
import m2.BackupChecker;
import m2.BackupEventReporter;
import m2.BackupStatistics;
import m2.VeldaVex;
import m2.ProgressReporter;
import q3.SizeFormatter;
import m2.TimeTracker;

import n1.AppRouter;

import o9.ColorClickableSpan;
import q4.CustomMovementMethod;

import y8.ModuleAdapter;

import z1.IntentActions;
import z1.TaskStateListener;
import z1.TaskStateStore;

/**
 * Implements View.OnClickListener so that the four buttons wired in initViews share one onClick,
 * which dispatches on the view id.
 */
public class BackUpActivity extends BaseCleanActivity implements View.OnClickListener {
    /**
     * 备份页展示列表RecyclerView
     */
    private NearRecyclerView recyclerView;

    /**
     * 模块备份状态列表
     */
    private ArrayList<BackupRestoreModuleBean> moduleBeans = new ArrayList<>();

    /*** 是否大模块**/
    private boolean hasLargeModule = false;
    /**
     * Counts onItemProgress events that match a module of at least 1 MiB. Reaching 2 sets
     * hasLargeModule, which turns on the remaining-time hint in showBackingUp. It counts events,
     * not modules, so two events from the same large module are enough.
     */
    private int largeModuleCount = 0;
    /**
     * Used to read the visible item range when auto-scrolling to the module currently being
     * prepared or backed up.
     */
    private LinearLayoutManager layoutManager;

    /**
     * 批量备份回调
     **/
    private BackupCallback backupCallback;

    /**
     * Selects which module records loadDatabaseRecords reads. It comes from the intent or the
     * saved Bundle. It falls back to the status record when empty, and onComplete overwrites it
     * after a successful task.
     */
    private String packageId;

    /**
     * 页面入口标志
     */
    private int entrance;

    /**
     * Also used by the nested static classes, which log under the same tag.
     */
    private static final String TAG = "BackupActivity";

    /**
     * 备份阶段
     */
    private int stage = 0;

    /**
     * 错误码
     **/
    private int errorCode = 0;

    /**
     * 备份状态及文本展示
     */
    private TextView stateText;

    /**
     * 备份预估时间的文本展示
     */
    private TextView hintText;

    /**
     * 备份是需要wlan提醒文案
     */
    private TextView wlanTipsText;

    /**
     * 取消按钮
     */
    private NearButton cancelButton;
    /**
     * Shown only in the success layout, where the click handler finishes the page.
     */
    private Button completeButton;
    private EffectiveAnimationView stateIcon;
    private NearButton abnormalCancelButton;
    private Button retryButton;
    /**
     * Visibility is toggled against cancelButton: shown for pause and failure messages, hidden
     * while preparing, backing up, complete or out of server space.
     */
    private Group errorGroup;
    /**
     * Kept so that onBackupComplete can dismiss a confirmation that is still open when the backup
     * finishes.
     */
    private AlertDialog cancelDialog;
    private ModuleAdapter moduleAdapter;
    /**
     * Created lazily by getBrHelper; resumed in onResume and used to gate retries and the failure
     * link.
     */
    private BackupBrHelper brHelper;
    private LottieAnimationView lottieView;
    /**
     * Every visible state change goes through it. A display Runnable is set as the refresh, stage,
     * message, prepare or error task, and the matching start method is then called.
     */
    private ProgressController progressController;

    /**
     * 用于更新进度时空间的使用信息
     */
    private long spaceSize = -1;

    /**
     * Only error code 29 is intercepted; any other code returns false so that onTotalProgress goes
     * on to normal stage handling. Off the main thread it re-posts itself and returns true at
     * once, so the caller stops even though the UI change happens later. On the main thread it
     * stores the code in entranceErrorCode, so that a later retry reports it, and shows the failed
     * state as the controller's error task.
     */
    @MainThread
    private boolean handleBrError(int errorCode) {
        if (errorCode != 29) {
            return false;
        }
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> retryShowError(errorCode));
            return true;
        }
        entranceErrorCode = errorCode;
        progressController.setErrorTask(this::showFailedState);
        progressController.startError();
        return true;
    }

    /**
     * Target of the main-thread re-post. By then isMainThread holds, so the second handleBrError
     * call takes the UI branch instead of posting again.
     */
    private void retryShowError(int errorCode) {
        handleBrError(errorCode);
    }
    /**
     * Read from the intent for entrances 2 and 3, with -1 as the default, or set to 29 by
     * handleBrError. The value -1 suppresses the reports in setClickState and
     * onAbnormalCancelClick.
     */
    private int entranceErrorCode;
    /**
     * Read from the intent for entrances 2 and 3. Value 23 reports a click on entry. Values 9 and
     * 19 with entrance 3 count as a completed backup, and 19 also decrements the free-backup
     * notify counter.
     */
    private int notificationType;
    /**
     * Lazy creation without locking; it is reached both from the UI thread and from
     * BackupStageTask.setClickState.
     */
    private BackupBrHelper getBrHelper() {
        if (null == brHelper) {
            brHelper = new BackupBrHelper();
        }
        return brHelper;
    }

    /**
     * One task class for all background steps: the constructor fixes mRunType and onRun dispatches
     * on it. Each helper receives the activity from WeakActivityTask and re-checks
     * isActivityActive before touching views where it matters.
     */
    static class BackupStageTask extends WeakActivityTask<BackUpActivity> {
        final static int UPDATE_STATE_ON_CREATE = 11;
        final static int LOAD_OPEN_STATEMENT_URL = 12;
        final static int START_BACKUP = 13;
        final static int SHOW_CANCEL_DIALOG_TIME = 14;
        final static int REFRESH_BUTTONS_STATE = 17;
        final static int START_RETRY = 18;
        /**
         * Fixed at construction. Values not matched in onRun only log an error.
         */
        int mRunType = -1;

        BackupStageTask(BackUpActivity activity, int runType) {
            super(activity);
            mRunType = runType;
        }

    @Override
    public void onRun(BackUpActivity activity) {
        switch (mRunType) {
            case UPDATE_STATE_ON_CREATE: {
                updateStateOnCreate(activity);
                break;
            }
            case LOAD_OPEN_STATEMENT_URL: {
                loadPayUrl(activity);
                break;
            }
            case START_BACKUP: {
                checkAndStartBackup(activity);
                break;
            }
            case SHOW_CANCEL_DIALOG_TIME: {
                showCancelBackupDialog(activity);
                break;
            }
            case REFRESH_BUTTONS_STATE: {
                refreshPrepareButtons(activity);
                break;
            }
            case START_RETRY: {
                setClickState(activity);
                break;
            }
            default:
                Logger.error(TAG, "mRunType default code");
        }
    }

    /**
     * Queries StatusRepository on the task's thread. Then, on the UI thread, it starts the
     * controller animation when every preparation is done and stops it otherwise. It is queued
     * after every status message by showStatusMessage.
     */
    void refreshPrepareButtons(BackUpActivity activity) {
        boolean allDone = StatusRepository.getInstance().isAllPrepareDone(true);
        if (activity.isActivityActive()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.updateButtonsState(allDone);
                }
            });
        }
    }

        /**
         * Handles retry after showFailedState tagged the buttons "stop". Gates run in order: the
         * BR helper dialog, then the mobile-move check. Either one returning true ends the retry
         * with only a log. Only after both pass is the stored entrance error reported and the task
         * state reset.
         */
        void setClickState(BackUpActivity activity) {
            if (null == activity) {
                return;
            }
            if (activity.getBrHelper().checkAndShowDialog(activity.getSupportFragmentManager(), new BRInfo(5, activity.packageId), activity)) {
                Logger.error(TAG, "backup br suspend intercept");
                return;
            }
            if (BREnableCheck.INSTANCE.checkMobileMoveDisableAndShowDialog(activity, BREnableCheck.DialogType.BACKUP)) {
                Logger.debug(TAG, "setClickState return by mobile move disable!");
                return;
            }
            if (activity.isActivityActive()) {
                if (activity.entranceErrorCode != -1) {
                    BackupStatistics.reportErrorCode(activity.entranceErrorCode);
                }
                activity.runOnUiThread(() -> {
                    // Clearing both tags returns the buttons to default routing: the next retry
                    // click runs START_BACKUP and the next abnormal-cancel click opens the
                    // confirmation dialog.
                    activity.retryButton.setTag(null);
                    activity.abnormalCancelButton.setTag(null);
                    TaskStateStore.resetState(false, false);
                });
            }
        }

        /**
         * Runs after the user confirmed stopping in showCancelDialog. With no status record there
         * is nothing to wait for, so the loading dialog is hidden here. Otherwise it stays until
         * onTaskStopped, and the stop is reported as an interrupt when the record has a reason,
         * else as a plain cancel.
         */
        void showCancelBackupDialog(BackUpActivity activity) {
            SyncStatusBean statusBean =
                    StatusRepository.getInstance().queryRecord();

            Logger.debug(TAG, "showCancelBackupDialog statusBean:" + statusBean);
            if (statusBean == null && activity != null) {
                activity.hideLoadingDialog();
            }
            if (statusBean != null && statusBean.getInterruptReason() != 0) {
                BackupStatistics.reportInterrupt(statusBean.getInterruptReason());
            } else if (statusBean != null) {
                BackupStatistics.reportCancel();
            }
        }


        /**
         * 加载模块与数据库记录，并根据入口刷新页面状态
         */
        void updateStateOnCreate(BackUpActivity activity) {
            if (activity.isActivityActive()) {
                //重建时已有错误码和模块数据，直接恢复到之前的状态
                if (activity.errorCode != 0 && activity.moduleBeans != null && !activity.moduleBeans.isEmpty()) {
                    Logger.debug(TAG, "updateState by reCreate from error page");
                    activity.runOnUiThread(() -> restoreStage(activity));
                    return;
                }
                activity.loadModules();
                activity.loadDatabaseRecords();
                if (activity.entrance != 0) {
                    if (activity.entranceErrorCode == 29) {
                        activity.handleBrError(activity.entranceErrorCode);
                    }
                    return;
                }
                updateStageFromList(activity);
            }
        }

        /**
         * A non-empty module list starts the preparing state (stage 1). An empty list goes
         * straight to the completion stage 4, whose layout then shows the empty hint because
         * sumTotalSize is 0.
         */
        private void updateStageFromList(BackUpActivity activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.moduleBeans != null && !activity.moduleBeans.isEmpty()) {
                        activity.updateStage(1, 0, 0);
                    } else {
                        Logger.info(TAG, "user choose is empty update empty stage thread id:" + Thread.currentThread().getId());
                        activity.updateStage(4, 0, 0);
                    }
                }
            });
        }

        /**
         * Progress is passed as 0, so a restored stage 2 shows 0% until the next onTotalProgress
         * arrives.
         */
        private static void restoreStage(BackUpActivity activity) {
            activity.updateStage(activity.stage, activity.errorCode, 0);
        }

        /**
         * 开始备份
         */
        void checkAndStartBackup(BackUpActivity activity) {
            if (activity.checkBackupEnvironment()) {
                SyncStatusBean statusBean =
                        StatusRepository.getInstance().queryRecord();
                if (statusBean != null) {
                    TaskStateStore.setPending(true);
                    BackupStatistics.reportErrorCode(statusBean.getInterruptReason());
                    return;
                }
                TaskStateStore.resetState(false, true);
            }
        }

        /**
         * The URL and the login state are read on the task's thread; the page is opened on the UI
         * thread. A logged-out user is asked to log in first, and the page opens only if login
         * succeeds.
         */
        void loadPayUrl(BackUpActivity activity) {
            if (activity.isActivityActive()) {
                final String webPayUrl =
                        DefaultURLFactory.getInstance().getWebPayUrl("back_refresh");
                final boolean loggedIn = LoginManager.instance().isLoggedIn();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loggedIn) {
                            activity.openWebPay(webPayUrl);
                        } else {
                            LoginManager.instance().login(new LoginCallback() {
                                @Override
                                public void startLoginCallBack(boolean loginSuccess) {
                                    if (loginSuccess) {
                                        activity.openWebPay(webPayUrl);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * An empty URL does nothing. A non-empty one is reported and opened in CloudWebExtActivity.
     */
    final void openWebPay(String webPayUrl) {
        if (!TextUtils.isEmpty(webPayUrl)) {
            if (!TextUtils.isEmpty(webPayUrl)) {
                BackupStatistics.reportWebPay();
                ActivityNavigator.openActivity(this, CloudWebExtActivity.class,
                        webPayUrl, "");
            } else {
                Logger.error(TAG, "getWebPayUrl is empty.");
                quitPage();
            }
        }
    }

    /**
     * Navigates back through AppRouter when an instance exists, then always finishes this
     * activity.
     */
    private void quitPage() {
        if (AppRouter.getInstance() != null) {
            AppRouter.getInstance().navigateBack(this);
        }
        finish();
    }

    /**
     * The loading dialog is shown only when the URL factory reports no host. Any exception while
     * scheduling the task finishes the page.
     */
    private void jumpStorageUp() {
        try {
            if (!DefaultURLFactory.getInstance().getHasHost()) {
                showDefaultLoadingDialog(true);
            }
            HandlerUtils.runTask(new BackupStageTask(this, BackupStageTask.LOAD_OPEN_STATEMENT_URL));
        } catch (Exception e) {
            Logger.error(TAG, "jumpStorageUpActivity failed. error = " + e.getMessage());
            finish();
        }
    }

    /**
     * loadModules and applyRecordInfos are reached from BackupStageTask, so the adapter refresh is
     * posted to the main thread. It is skipped once the activity is inactive.
     */
    private void notifyDataChanged() {
        if (isActivityActive()) {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    moduleAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Called from checkBackupEnvironment inside a task, hence the post to the main thread.
     */
    private void showToast(String message) {
        if (isActivityActive()) {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(BackUpActivity.this, message);
                }
            });
        }
    }

    /**
     * Takes the place of the RecyclerView in the failure, insufficient-space and success layouts;
     * showPreparing swaps them back.
     */
    private BackupListResultView listResultView;

    /**
     * bundle key for save stage state
     **/
    private static final String SAVE_KEY_STAGE = "stage";
    /**
     * Stores errorCode, not message text; it is read back into errorCode in restoreState.
     */
    private static final String SAVE_KEY_MESSAGE = "save_key_error_code";
    private static final String SAVE_KEY_MODULE_DATA = "save_key_mDatas";

    private static final String SAVE_KEY_PACKAGE_ID = "pkg_id";

    /**
     * initData2 restores or reads entrance and moduleBeans before this runs, so the adapter wraps
     * the right list and entrance 0 starts with cancel disabled until onRefresh. The adapter keeps
     * a reference to moduleBeans, so in-place edits need a notify call. Unfolded layouts get wider
     * buttons.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.rv_backup_data);
        listResultView = findViewById(R.id.activity_backup_list_result_brv);
        lottieView = findViewById(R.id.iv_backup_backuping);
        stateText = findViewById(R.id.tv_backup_state);
        hintText = findViewById(R.id.tv_backup_hint);
        wlanTipsText = findViewById(R.id.activity_backup_wlan_tips_tv);
        stateIcon = findViewById(R.id.iv_backup_state_icon);
        errorGroup = findViewById(R.id.group_backup_error);
        cancelButton = findViewById(R.id.btn_cancel);
        completeButton = findViewById(R.id.btn_complete);
        abnormalCancelButton = findViewById(R.id.btn_abnormal_cancel);
        retryButton = findViewById(R.id.btn_continue_retry);
        completeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        abnormalCancelButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        if (entrance == 0) {
            cancelButton.setEnabled(false);
        }
        progressController = new ProgressController(lottieView, stateIcon);
        progressController.setIconResources(ProgressController.resolveIcons(this));
        moduleAdapter = new ModuleAdapter(true, moduleBeans, this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(moduleAdapter);

        if (isUnfold()) {
            cancelButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp_280);
            completeButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp_280);
            abnormalCancelButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp_229);
            retryButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp_229);
        } else {
            cancelButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp_220);
            completeButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp_220);
            abnormalCancelButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp_152);
            retryButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp_152);
        }

    }

    /**
     * Stores stage and errCode before dispatching, so onSaveInstanceState, onCancelClick and
     * isNoServerSpace see the latest values even for an unknown state, which only logs.
     */
    private void updateStage(int state, int errCode, int progress) {
        Logger.debug(TAG, "updateStage: " + state + " errorCode: " + errCode + " progress: " + progress);
        stage = state;
        errorCode = errCode;
        switch (state) {
            case 1:
                startStatusRefresh();
                break;
            case 2:
                updateProgressStage(progress);
                break;
            case 3:
                updatePauseState(errCode);
                break;
            case 4:
                onBackupComplete();
                break;
            default:
                Logger.error(TAG, "updateState default state");
        }
    }

    /**
     * Created once and reused for every stage-1 refresh.
     */
    private Runnable refreshRunnable = null;

    private void startStatusRefresh() {
        if (refreshRunnable == null) {
            refreshRunnable = () -> showPreparing();
        }
        progressController.setRefreshTask(refreshRunnable);
        progressController.startRefresh();
    }

    /**
     * The progress value is captured by the lambda, so the controller shows the number from this
     * call whenever it runs the task.
     */
    private void updateProgressStage(int data) {
        progressController.setStageTask(() -> showBackingUp(data));
        progressController.startStage();
    }

    /**
     * Codes 0 and 22 return without touching the UI. Code 6 switches to the insufficient-space
     * layout. Code 9 shows the title with an empty message. Unlisted codes get the generic pause
     * text. Every other listed code ends in showStatusMessage with the interrupted title.
     */
    private void updatePauseState(int code) {
        Logger.debug(TAG, "updatePauseCode:" + code);
        String title = getString(R.string.backup_or_restore_interrupted);
        CharSequence message = "";
        switch (code) {
            case 0:
                return;
            case 1:
                message = getString(R.string.backup_please_connect_wifi);
                int highLightColor = ContextCompat.getColor(this, R.color.jump_text_color);
                int pressLightColor = ContextCompat.getColor(this, R.color.jump_text_press_color);
                SpannableStringBuilder ssb;
                ssb = new SpannableStringBuilder();
                ssb.append(message);
                ColorClickableSpan clickSpan = new ColorClickableSpan(highLightColor, pressLightColor) {
                    @Override
                    public void onClick(@NonNull View view) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                };
                // The link spans only the Wi-Fi prompt. With SPAN_EXCLUSIVE_EXCLUSIVE, text
                // inserted at index 0 is not absorbed, so a prompt spanning [0, L) moves to [P,
                // P+L) after a prefix of length P is inserted.
                ssb.setSpan(clickSpan, 0, ssb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                message = ssb;
                ssb.insert(0, getString(R.string.backup_wifi_not_connection));
                break;
            case 2:
                message = getString(R.string.backup_please_connect_wifi);
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(message);
                message = sb;

                int colorHighLight = ContextCompat.getColor(this, R.color.jump_text_color);
                int colorPress = ContextCompat.getColor(this, R.color.jump_text_press_color);
                ColorClickableSpan pauseClickSpan = new ColorClickableSpan(colorHighLight, colorPress) {
                    @Override
                    public void onClick(@NonNull View view) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                };
                // Same layout as case 1: the Wi-Fi settings link covers only the prompt, and the
                // disconnection prefix inserted afterwards stays plain text.
                sb.setSpan(pauseClickSpan, 0, sb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                sb.insert(0, getString(R.string.backup_wifi_disconnection));
                break;
            case 3:
                message = getString(R.string.backup_power_off);
                break;
            case 4:
                message = getString(R.string.backup_low_battery_20);
                break;
            case 5:
                message = getString(R.string.backup_low_battery_10);
                break;
            case 6:
                showInsufficientSpace();
                return;
            case 7:
                String none = "";
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(getString(R.string.clean_phone_local));
                int textColorHighLight = ContextCompat.getColor(this, R.color.jump_text_color);
                int textColorPress = ContextCompat.getColor(this, R.color.jump_text_press_color);
                ColorClickableSpan cleanClickSpan = new ColorClickableSpan(textColorHighLight, textColorPress) {
                    @Override
                    public void onClick(@NonNull View view) {
                        startActivity(new Intent(IntentActions.CLEAN_LOCAL));
                    }
                };
                // The span covers only the clean-up text; the no-space prefix inserted at 0 stays
                // outside it for the same exclusive-span reason.
                spannableStringBuilder.setSpan(cleanClickSpan, 0, spannableStringBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.insert(0, getString(R.string.backup_no_local_space, none));
                message = spannableStringBuilder;
                break;
            case 8:
                message = getString(R.string.mobile_move_running);
                break;
            case 9:
                break;
            case 10:
            case 17:
                message = getString(R.string.backup_pause_server_error);
                break;
            case 22:
                return;
            case 21:
                message = getString(R.string.backup_temperature_too_high);
                break;
            case 23:
                message = getString(R.string.cloud_zenvevia_limit_top_screen_full);
                break;
            case 24:
                message = getString(R.string.local_backup_conflict);
                break;
            default:
                message = getString(R.string.full_backup_status_backup_pause);
        }
        showStatusMessage(title, message);
    }

    /**
     * After queuing the message animation, it schedules a background check of preparation status
     * so that the animation is then started or stopped to match.
     */
    private void showStatusMessage(CharSequence title, CharSequence msg) {
        progressController.setMessageTask(() -> showMessage(title, msg));
        progressController.startAnimation();
        HandlerUtils.postTask(new BackupStageTask(this, BackupStageTask.REFRESH_BUTTONS_STATE));
    }

    /**
     * 读取入口错误码与通知类型并上报
     */
    private void readIntentExtras() {
        if (entrance == 3
                || entrance == 2) {
            entranceErrorCode = getIntent().getIntExtra("extra_entrance_err_code", -1);
            notificationType = getIntent().getIntExtra("extra_notification_type", 0);
            if (notificationType == 23) {
                BackupStatistics.reportEntrance("click");
            }
            String typeId = getIntent().getStringExtra("extra_typeId");
            BackupStatistics.reportNotification(notificationType, typeId);
        }
    }

    /**
     * 恢复备份页面需要的各个状态参数
     */
    private void restoreState(@NonNull Bundle savedInstanceState) {
        entrance = 5;
        stage =
                savedInstanceState.getInt(SAVE_KEY_STAGE);
        errorCode = savedInstanceState.getInt(SAVE_KEY_MESSAGE);
        if (savedInstanceState.containsKey((SAVE_KEY_MODULE_DATA))) {
            moduleBeans
                    =
                    (ArrayList<BackupRestoreModuleBean>)
                            savedInstanceState.getSerializable(SAVE_KEY_MODULE_DATA);
        }
        packageId = savedInstanceState.getString(SAVE_KEY_PACKAGE_ID);
        Logger.debug(TAG, "--------onRestoreInstanceState mCurrentStage:" + stage);
    }

    /**
     * For example, progress 42 shows the backing-up text followed by " 42%...". spaceSize is
     * loaded from preferences once while negative, and stays -1 when nothing is stored. The time
     * estimate is appended only when a large module was seen and the estimate is positive.
     */
    private void showBackingUp(int progress) {
        stateText.setVisibility(View.VISIBLE);
        String backingup = getString(R.string.backup_backingup);

        stateText.setText(backingup + " " + progress + "%...");
        if (spaceSize < 0) {
            SpaceInfoBean lastSpaceInfo = BackupSharePrefUtil.getLastSpaceInfo();
            if (lastSpaceInfo != null) {
                spaceSize = lastSpaceInfo.spaceSize;
            }
        }

        double totalRemaining = ProgressReporter.estimateRemaining();
        if (hasLargeModule && totalRemaining > 0) {
            hintText.setText(getString(R.string.backup_or_restore_need_space_and_time,
                    SizeFormatter.format(spaceSize),
                    TextSpanHelper.formatDuration(this, totalRemaining)));
        } else {
            String result = getResources().getString(R.string.backup_or_restore_need_space, SizeFormatter.format(spaceSize));
            hintText.setText(result);
        }
        errorGroup.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.cancel);
    }

    /**
     * Only queues the load task; the module list, records and stage arrive asynchronously.
     */
    @UiThread
    private void initData() {
        HandlerUtils.postTask(new BackupStageTask(this, BackupStageTask.UPDATE_STATE_ON_CREATE));
    }

    /**
     * @param title text
     * @param msg   message text
     */
    private void showMessage(CharSequence title, CharSequence msg) {
        stateText.setText(title);
        hintText.setText(msg);
        hintText.setMovementMethod(LinkMovementMethod.getInstance());
        hintText.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        errorGroup.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * @param isFreeAccount 是否为空间免费用户
     */
    private void showFreeUpgradeHint(boolean isFreeAccount) {
        CharSequence upgradeText;
        CharSequence message = "";
        if (isFreeAccount) {
            String pre = getString(R.string.backup_upgrade_cloud_elrerel);
            String suffix = getString(R.string.backup_page_free_backup_upgrade_space, String.valueOf(SizeFormatter.format(sumSelectedSize())), "");
            int highLightColor = ContextCompat.getColor(this, R.color.jump_text_color);
            int pressLightColor = ContextCompat.getColor(this, R.color.cloud_license_press_color);
            ColorClickableSpan clickSpan = new ColorClickableSpan(highLightColor, pressLightColor) {
                @Override
                public void onClick(@NonNull View view) {
                    jumpStorageUp();
                }
            };
            message = TextSpanHelper.buildClickableText(pre, suffix, getColor(R.color.jump_text_color), clickSpan);
            upgradeText = getResources().getString(R.string.only_backup_basic_data);
            hintText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            double time = TimeTracker.elapsedMillis();
            message = getResources().getString(R.string.backup_data_size_time_tips,
                    SizeFormatter.format(sumCompletedSize()),
                    TextSpanHelper.formatDuration(this, time / 1000.0));
            upgradeText = getResources().getString(R.string.backup_complete);
        }
        hintText.setText(message);
        stateText.setText(upgradeText);
    }

    /**
     * 显示数据为空的提示
     */
    private void showEmptyHint() {
        stateText.setText(getString(R.string.backup_data_is_empy));
        hintText.setText(getString(R.string.backup_hint_wlan));
    }

    //备份模块失败，更新列表状态
    private void showFailedState() {
        stateText.setText(getString(R.string.backup_module_fail));
        wlanTipsText.setVisibility(View.GONE);
        try {
            String viewText = getString(R.string.cloud_zenvevia_detail_failed_view);

            String message = String.format(TextTemplates.Templates.getTemplate(this), viewText);
            int highLightColor = ContextCompat.getColor(this, R.color.jump_text_color);
            int pressLightColor = ContextCompat.getColor(this, R.color.cloud_license_press_color);
            ColorClickableSpan clickSpan = new ColorClickableSpan(highLightColor, pressLightColor) {
                @Override
                public void onClick(@NonNull View view) {
                    getBrHelper().checkAndShowDialog(getSupportFragmentManager(), new BRInfo(5, packageId), BackUpActivity.this);
                }
            };

            // For example, if message is "Some items failed. View" and viewText is "View", start
            // is 19 and end is 23.
            int start = message.indexOf(viewText);
            int end = start + viewText.length();
            SpannableString span = new SpannableString(message);
            span.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintText.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
            hintText.setMovementMethod(new CustomMovementMethod());
            hintText.setText(span);
        } catch (Exception e) {
            Logger.error(TAG, "setTextClick set span failed: " + e.getMessage());
        }

        cancelButton.setVisibility(View.GONE);
        errorGroup.setVisibility(View.VISIBLE);
        abnormalCancelButton.setText(getString(R.string.quit));
        abnormalCancelButton.setTag("stop");
        retryButton.setText(getString(R.string.backup_try_again));
        retryButton.setTag("stop");
        showResultView();
    }

    /**
     * The preparing layout: the cancel button is visible, the error group is hidden, and the
     * module list replaces the result view.
     */
    private void showPreparing() {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.cancel);
        errorGroup.setVisibility(View.GONE);
        stateText.setText(getString(R.string.backup_prepare_data));
        hintText.setText(getString(R.string.backup_hint_wlan));
        wlanTipsText.setVisibility(View.VISIBLE);
        listResultView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the result view from the current moduleBeans and hides the list and Wi-Fi tip. Callers
     * prune or update the beans first.
     */
    private void showResultView() {
        listResultView.setTitles(getString(R.string.backup_failed_item), getString(R.string.backup_success_item));
        listResultView.showResults(true, moduleBeans);
        listResultView.setVisibility(View.VISIBLE);
        wlanTipsText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * A new dialog is built on each call and kept in cancelDialog. Declining only dismisses it.
     * Confirming sets stop code 22, shows a loading dialog and runs the SHOW_CANCEL_DIALOG_TIME
     * task. onTaskStopped later hides the dialog and finishes the page for state 22.
     */
    private void showCancelDialog() {
         cancelDialog = new NearAlertDialogBuilder(this).setTitle(
                        getString(
                                R.string.backup_cancel_dialog_hint))
                .setNegativeButton(getString(R.string.backup_not_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setPositiveButton(getString(R.string.cloud_stop_backup), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        TaskStateStore.setStopCode(22);
                        showDefaultLoadingDialog(false);
                        HandlerUtils.runTask(new BackupStageTask(BackUpActivity.this, BackupStageTask.SHOW_CANCEL_DIALOG_TIME));
                    }
                }).create();
        if (isActivityActive()) {
            cancelDialog.show();
        }
    }

    /**
     * 拼装云空间提示
     */
    private void showInsufficientSpace() {
        String DalraNiaPre = getString(R.string.backup_upgrade_cloud_elrerel);
        String DalraNiaSuffix = getString(R.string.insufficient_space_upgrade_tips, SizeFormatter.format(sumTotalSize()), "");
        int highLightColor = ContextCompat.getColor(this, R.color.jump_text_color);
        int pressLightColor = ContextCompat.getColor(this, R.color.cloud_license_press_color);
        ColorClickableSpan clickSpan = new ColorClickableSpan(highLightColor, pressLightColor) {
            @Override
            public void onClick(@NonNull View view) {
                jumpStorageUp();
                BackupStatistics.reportClick("click", "page", 6);
            }
        };
        CharSequence clickChar =
                TextSpanHelper.buildClickableText(DalraNiaPre,
                        DalraNiaSuffix,
                        getColor(R.color.jump_text_color),
                        clickSpan);
        progressController.startError();
        stateText.setText(getString(R.string.space_error));
        hintText.setMovementMethod(LinkMovementMethod.getInstance());
        hintText.setText(clickChar);
        errorGroup.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.quit);
        showResultView();
    }

    /**
     * Synchronized because load tasks may overlap. Priority order: modules from the status record,
     * which are always reconciled even if the list is filled; then the user's checked modules;
     * then every module. The last two return early when the list is non-empty to avoid duplicates.
     * The result is sorted by the bean's natural order.
     */
    private synchronized void loadModules() {
        Logger.debug(TAG, "loadDataByUserConfig");
        SyncStatusBean statusBean = StatusRepository.getInstance().queryRecord();
        HashMap<String, ModuleInfo> userConfig = ModuleConfig.getInstance().getUserConfig();
        if (null != statusBean && null != statusBean.getSyncModules() && statusBean.getSyncModules().size() != 0) {
            loadSyncModules(statusBean);
        } else if (userConfig != null && userConfig.size() > 0) {
            if (!moduleBeans.isEmpty()) {
                Logger.debug(TAG, "has load data!");
                return;
            }
            loadCheckedModules(userConfig);
        } else {
            if (!moduleBeans.isEmpty()) {
                Logger.debug(TAG, "has load data!");
                return;
            }
            loadDefaultModules(userConfig);
        }
        Logger.debug(TAG, "loadDataByUserConfig userConfig:" + moduleBeans);
        Collections.sort(moduleBeans);
        notifyDataChanged();
    }

    /**
     * 加载上一次备份记录中的moduleList
     */
    private void loadSyncModules(SyncStatusBean statusBean) {
        List<String> syncModules = statusBean.getSyncModules();
        if (moduleBeans.isEmpty()) {
            for (String moduleName : syncModules) {
                BackupRestoreModuleBean bean = new BackupRestoreModuleBean(moduleName, ModuleConfig.getInstance().getModuleTitle(moduleName), 1);
                moduleBeans.add(bean);
            }
        } else {
            Logger.debug(TAG, "loadDataByUserConfig");
            Iterator<BackupRestoreModuleBean> iterator = moduleBeans.iterator();
            while (iterator.hasNext()) {
                BackupRestoreModuleBean next = iterator.next();
                if (!syncModules.contains(next.getModuleName())) {
                    iterator.remove();
                } else {
                    syncModules.remove(next.getModuleName());
                }
            }
            for (String moduleName : syncModules) {
                BackupRestoreModuleBean bean = new BackupRestoreModuleBean(moduleName, ModuleConfig.getInstance().getModuleTitle(moduleName), 1);
                moduleBeans.add(bean);
            }
        }
    }

    /**
     * 加载用户勾选的模块
     */
    private void loadCheckedModules(HashMap<String, ModuleInfo> userConfig) {
        for (Map.Entry<String, ModuleInfo> map : userConfig.entrySet()) {
            ModuleInfo value = map.getValue();
            if (value.isChecked) {
                BackupRestoreModuleBean bean = new BackupRestoreModuleBean(value.moduleName, value.title, 1);
                moduleBeans.add(bean);
            }
        }
    }

    /**
     * 默认加载全量模块
     */
    private void loadDefaultModules(HashMap<String, ModuleInfo> userConfig) {
        for (String moduleName : ModuleConfig.getInstance().getModuleNames()) {
            BackupRestoreModuleBean bean = new BackupRestoreModuleBean(moduleName, ModuleConfig.getInstance().getModuleTitle(moduleName), 1);
            moduleBeans.add(bean);
        }
        Logger.debug(TAG, "loadDataByUserConfig userConfig:" + (userConfig == null ? "userConfig is null" : "userConfig is empty"));
    }

    /**
     * The package id falls back to the status record only when none was given. Module records for
     * that package overwrite matching beans, and then the status decides the stage.
     */
    private void loadDatabaseRecords() {
        SyncStatusBean statusBean = StatusRepository.getInstance().queryRecord(true);
        if (TextUtils.isEmpty(packageId) && statusBean != null) {
            packageId = statusBean.getPackageId();
        }
        Logger.debug(TAG, "loadDataByDatabase mPackageId：" + packageId);
        BackupRestoreModuleInfo[] moduleRecords = ModuleRecordRepository.getInstance()
                .getRecordsWithPkgId(true, packageId);
        if (moduleRecords == null || moduleRecords.length == 0) {
            Logger.warn(TAG, "loadDataByDatabase module data is empty");
        } else {
            applyRecordInfos(moduleRecords);
        }

        queryStatusAndUpdate(statusBean);
    }

    /**
     * Each record updates only the first bean with the same module name. Records with no matching
     * bean are ignored.
     */
    private void applyRecordInfos(BackupRestoreModuleInfo[] infos) {
        for (BackupRestoreModuleInfo info : infos) {
            Logger.debug(TAG, "loadDataByDatabase BackupRestoreModuleInfo: " + info);
            for (BackupRestoreModuleBean bean : moduleBeans) {
                if (TextUtils.equals(info.getModule(), bean.getModuleName())) {
                    bean.setCompleteNum(info.getCompleteCount());
                    bean.setFailCount(info.getFailedCount());
                    bean.setProgress((int) info.getProgress());
                    bean.setSize(info.getTotalSize());
                    bean.setItemCount(info.getItemCount());
                    bean.updateStatus(true);
                    break;
                }
            }
        }
        notifyDataChanged();
    }

    /**
     * Checks run in order: a status record applies its own status; otherwise a completed backup
     * gives stage 4, missing server space gives stage 3 with code 6, and an idle rebuilt page
     * gives stage 1. If none match, nothing changes. For example, entrance 3 with notification 19
     * and no record completes and decrements the notify count.
     */
    private void queryStatusAndUpdate(final SyncStatusBean status) {
        weakHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status != null) {
                    applyStatus();
                } else if (isBackupComplete()) {
                    Logger.debug(TAG, "loadDataByDatabase backup complete");
                    updateStage(4, 0, 100);
                    if (notificationType == 19) {
                        int count = BackupSharePrefUtil.getFreeBackupNotifyNumber();
                        Logger.debug(TAG, "loadDataByDatabase notify count = " + count);
                        BackupSharePrefUtil.setFreeBackupNotifyNumber(count - 1);
                    }
                } else if (isNoServerSpace()) {
                    Logger.debug(TAG, "loadDataByDatabase no server space");
                    updateStage(3,
                            6, 0);
                } else if (isStageIdle()) {
                    updateStage(1, 0, 0);
                }
            }

            // Interrupt reason 1008 while BackupTaskManager still runs shows the preparing state
            // instead of the stored stage. Entrance 2 with reason 6 also reports notification 15.
            private void applyStatus() {
                Logger.debug(TAG, "loadDataByDatabase total: " + status.toString());
                if (status.getInterruptReason() == 1008 &&
                        BackupTaskManager.getInstance().isRunning()) {
                    Logger.info(TAG, "update ui by le process kill");
                    updateStage(1, 0, 0);
                } else {
                    updateStage(status.getStatus(), status.getInterruptReason(), status.getProcess());
                }

                if (entrance == 2 &&
                        status.getInterruptReason() == 6) {
                    BackupStatistics.reportNotificationShown(15);
                }
            }
        });
    }

    /**
     * 判断界面是否初始化
     *
     * @return true or false
     */
    private boolean isStageIdle() {
        return entrance == 5 &&
                stage == 1;
    }

    /**
     * 判断界面是否还有模块数据
     *
     * @return true or false
     */
    private boolean hasAnyModuleData() {
        for (BackupRestoreModuleBean bean : moduleBeans) {
            if (ModuleConfig.getInstance().hasModuleData(bean.getModuleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否备份完成
     */
    private boolean isBackupComplete() {
        return ((entrance == 5 &&
                stage == 4)) ||
                (entrance == 3 &&
                        (notificationType == 9 ||
                                notificationType == 19));
    }

    /**
     * 判断云端存储空间是否不足
     */
    private boolean isNoServerSpace() {
        return (entrance == 2) ||
                (errorCode == 6 &&
                        stage == 3);
    }

    /**
     * Holds the activity weakly, and each event first checks that it still exists and is active.
     * The progress methods forward directly because the activity methods post to the main thread
     * themselves; stop and refresh post here.
     */
    private static class BackupCallback implements TaskStateListener {
        WeakReference<BackUpActivity> activityRef;

        public BackupCallback(BackUpActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onComplete(boolean isSuccess, String pkgId) {
            BackUpActivity activity = activityRef.get();
            if (activity == null || !activity.isActivityActive() || !isSuccess) {
                return;
            }
            Logger.debug(TAG, "onComplete pkgId: " + pkgId);
            activity.packageId = pkgId;
        }

        @Override
        public void onTaskStopped(int taskState) {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    BackUpActivity activity = activityRef.get();
                    if (activity != null && activity.isActivityActive()) {
                        activity.hideLoadingDialog();
                        if (taskState == 22) {
                            activity.finish();
                        }
                    }
                }
            });
        }

        @Override
        public void onDataPreparationComplete(List<BackupRestoreModuleInfo> backupRestoreModuleInfoList) {
            BackUpActivity activity = activityRef.get();
            if (activity != null && activity.isActivityActive()) {
                activity.onDataPreparationComplete(backupRestoreModuleInfoList);
            }
        }

        @Override
        public void onDataPrepareProgress(String module, long currentSize, long totalSize) {
            BackUpActivity activity = activityRef.get();
            if (activity != null && activity.isActivityActive()) {
                activity.onDataPrepareProgress(module, currentSize, totalSize);
            }
        }

        @Override
        public void onTotalProgress(boolean success, int taskState, int totalProgress, int errorCode) {
            BackUpActivity activity = activityRef.get();
            if (activity != null && activity.isActivityActive()) {
                activity.onTotalProgress(success, taskState, totalProgress, errorCode);
            }
        }

        @Override
        public void onItemProgress(BackupRestoreModuleInfo module) {
            BackUpActivity activity = activityRef.get();
            if (activity != null && activity.isActivityActive()) {
                activity.onItemProgress(module);
            }
        }

        /**
         * Enables the cancel button that initViews disabled for entrance 0.
         */
        @Override
        public void onRefresh() {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    BackUpActivity activity = activityRef.get();
                    if (activity != null && activity.isActivityActive()) {
                        activity.cancelButton.setEnabled(true);
                    }
                }
            });
        }
    }

    @Override
    protected boolean isDarkStatusIcons() {
        return false;
    }

    /**
     * 批量备份前环境检测
     */
    private boolean checkBackupEnvironment() {
        int code = BackupChecker.check(hasAnyModuleData());
        if (code == 0) {
            return true;
        }
        Logger.debug(TAG, "backupCheck code is : " + code);
        switch (code) {
            case 1:
                showToast(getString(R.string.no_internet_connection));
                break;
            case 2:
                showToast(getString(R.string.backup_currently_mobile));
                break;
            case 8:
                showToast(getString(R.string.mobile_move_running));
                break;
            case 24:
                showToast(getString(R.string.local_backup_conflict));
                break;
            default:
                Logger.error(TAG, "backupCheck default code");
                break;
        }
        BackupStatistics.reportCheckFailure(code);
        return false;
    }

    /**
     * Counts modules ModuleConfig marks as supported, plus full_third_wechat.
     */
    private long sumSelectedSize() {
        long moduleDataSize = 0L;
        if (moduleBeans != null && moduleBeans.size() > 0) {
            for (BackupRestoreModuleBean bean : moduleBeans) {
                if (ModuleConfig.getInstance().isSupportedModule(bean.getModuleName())
                        || TextUtils.equals(bean.getModuleName(), "full_third_wechat")) {
                    moduleDataSize += bean.getSize();
                }
            }
        }
        return moduleDataSize;
    }

    /**
     * Counts only beans whose status is 3.
     */
    private long sumCompletedSize() {
        long moduleDataSize = 0L;
        if (moduleBeans != null && moduleBeans.size() > 0) {
            for (BackupRestoreModuleBean bean : moduleBeans) {
                if (bean.getStatus() == 3) {
                    moduleDataSize += bean.getSize();
                }
            }
        }
        return moduleDataSize;
    }

    /**
     * Sums every bean. After onBackupComplete prunes the list, a result of 0 selects the empty
     * hint.
     */
    private long sumTotalSize() {
        long moduleDataSize = 0L;
        if (moduleBeans != null && moduleBeans.size() > 0) {
            for (BackupRestoreModuleBean bean : moduleBeans) {
                moduleDataSize += bean.getSize();
            }
        }
        return moduleDataSize;
    }

    /**
     * 备份完成
     */
    private void onBackupComplete() {
        unregisterCallback();
        Iterator<BackupRestoreModuleBean> iterator = moduleBeans.iterator();
        while (iterator.hasNext()) {
            BackupRestoreModuleBean bean = iterator.next();
            Logger.debug(TAG, "updateStage bean:" + bean);
            if (bean.getSize() <= 0 && bean.getItemCount() != -1) {
                iterator.remove();
                Logger.debug(TAG, "updateStage remove:");
            }
            if (TextUtils.equals(bean.getModuleName(), "full_media_picture")) {
                bean.setExtendInfo(BackupSharePrefUtil.getBackupCShotCount(this));
            }
        }
        DataChangeManager.INSTANCE.setBackupPacketNumChanged();
        moduleAdapter.notifyDataSetChanged();
        moduleAdapter.refreshAll();

        showSuccessLayout();
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        hideLoadingDialog();
    }

    /**
     * Chooses between the upgrade or completion hint and the empty hint using the pruned total
     * size; isFree is read now and captured for the prepare task.
     */
    private void showSuccessLayout() {
        completeButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        errorGroup.setVisibility(View.GONE);
        wlanTipsText.setVisibility(View.GONE);
        boolean isFree = BackupSharePrefUtil.isFree();
        boolean hasCompletedData = sumTotalSize() > 0;
        if (hasCompletedData) {
            progressController.setPrepareTask(() -> showFreeUpgradeHint(isFree));
            progressController.startPrepare();
        } else {
            progressController.setErrorTask(this::showEmptyHint);
            progressController.startError();
        }
        showResultView();
    }

    /**
     * A "stop" tag, set by showFailedState, finishes the page and reports any entrance error.
     * Without the tag, the user is asked to confirm cancelling.
     */
    private void onAbnormalCancelClick() {
        // stop button clicked
        Object tag = abnormalCancelButton.getTag();
        if (tag instanceof String && TextUtils.equals("stop", (String) tag)) {
            if (entranceErrorCode != -1) {
                BackupStatistics.reportInterrupt(entranceErrorCode);
            }
            finish();
        } else {
            showCancelDialog();
        }
    }

    /**
     * With error 6 the backup is stopped at once without confirmation, since the
     * insufficient-space layout relabels this button as quit.
     */
    private void onCancelClick() {
        if (errorCode == 6) {
            showDefaultLoadingDialog(false);
            TaskStateStore.setStopCode(22);
        } else {
            showCancelDialog();
        }
    }

    /**
     * A "stop" tag retries through setClickState's gates. Otherwise a fresh backup attempt goes
     * through checkAndStartBackup.
     */
    private void onRetryClick() {
        Object tag = retryButton.getTag();
        // retry button clicked
        if (tag instanceof String && TextUtils.equals("stop", (String) tag)) {
            HandlerUtils.runTask(new BackupStageTask(this, BackupStageTask.START_RETRY));
        } else {
            HandlerUtils.runTask(new BackupStageTask(this, BackupStageTask.START_BACKUP));
        }
    }

    /**
     * State must be restored or read from the intent before initViews, because entrance decides
     * the cancel button state and moduleBeans becomes the adapter's list. initData comes last and
     * queues the load.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.back_up_data));
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            entrance = getIntent().getIntExtra("extra_entrance", 0);
            packageId = getIntent().getStringExtra("extra_entrance_package_id");
            readIntentExtras();
        }
        Logger.debug(TAG, "initData mEntrance:" + entrance + " mPackageId:" + packageId);
        this.initViews();
        this.initData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_backup;
    }

    @Override
    protected void initPreContent() {
        ActivityHooks.instance.register(this);
        registerCallback();
    }

    /**
     * The same callback instance is reused so that unregisterCallback removes exactly the
     * registered object.
     */
    private void registerCallback() {
        if (backupCallback == null) {
            backupCallback = new BackupCallback(this);
        }
        BackupTaskManager.getInstance().registerCallback(backupCallback);
    }

    /**
     * Called from both onBackupComplete and onDestroy, so it may run twice; the null check only
     * guards a never-registered callback.
     */
    private void unregisterCallback() {
        if (backupCallback != null) {
            BackupTaskManager.getInstance().unregisterCallback(backupCallback);
        }
    }

    /**
     * Invoked on the UI thread by refreshPrepareButtons.
     */
    public void updateButtonsState(boolean allPrepareDone) {
        if (allPrepareDone) {
            progressController.startAnimation();
        } else {
            progressController.stopAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that VeldaVex.isFastClick rejects are dropped before dispatch.
        if (VeldaVex.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_complete) {
            BackupEventReporter.reportFinish();
            finish();
        } else if (id == R.id.btn_cancel) {
            onCancelClick();
        } else if (id == R.id.btn_abnormal_cancel) {
            onAbnormalCancelClick();
        } else if (id == R.id.btn_continue_retry) {
            onRetryClick();
        }
    }

    /**
     * Unregisters the hooks and task callback before the base teardown so that no events reach a
     * destroyed page.
     */
    @Override
    public void onDestroy() {
        ActivityHooks.instance.unregister(this);
        unregisterCallback();
        super.onDestroy();
    }

    /**
     * Only updates entrance and reports; it does not reload modules or change packageId. Entrance
     * 2 reports notification 15 only when the current error code is 6.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        int entrance = intent.getIntExtra("extra_entrance",
                0);
        this.entrance = entrance;
        if (entrance == 2 &&
                errorCode == 6) {
            BackupStatistics.reportNotificationShown(15);
        } else if (entrance == 3) {
            BackupStatistics.reportNotificationShown(intent.getIntExtra("extra_notification_type", 0));
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBrHelper().resume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the values restoreState and updateStateOnCreate rely on to return to the same
        // stage after recreation.
        Logger.debug(TAG, "---------onSaveInstanceState mCurrentStage:" + stage);
        outState.putInt(SAVE_KEY_STAGE, stage);
        outState.putInt(SAVE_KEY_MESSAGE, errorCode);
        outState.putSerializable(SAVE_KEY_MODULE_DATA, moduleBeans);
        outState.putString(SAVE_KEY_PACKAGE_ID, packageId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides any loading dialog so that it is not left over when the page returns.
     */
    @Override
    protected void onStop() {
        hideLoadingDialog();
        super.onStop();
    }

    /**
     * A null list is ignored. On the main thread, each info is attached to every bean that
     * moduleCompared matches, then the whole list is redrawn.
     */
    public void onDataPreparationComplete(final List<BackupRestoreModuleInfo> infoList) {
        Logger.debug(TAG, "onDataPreparationComplete items: " + infoList);
        if (null == infoList) {
            return;
        }

        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Iterator<BackupRestoreModuleInfo> iterator = infoList.iterator();
                while (iterator.hasNext()) {
                    BackupRestoreModuleInfo item = iterator.next();

                    for (BackupRestoreModuleBean bean : moduleBeans) {
                        if (bean.moduleCompared(item)) {
                            bean.setBackupRestoreModuleInfo(item);
                        }
                    }
                }
                Logger.debug(TAG, "onDataPreparationComplete mDatas: " + String.valueOf(moduleBeans));
                moduleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Scrolls a module into view the first time it reports or when current equals total, and only
     * when it sits below the last visible item. The hint text is updated on every event.
     */
    public void onDataPrepareProgress(final String module, final long currentSize, final long total) {
        Logger.debug(TAG, "onDataPrepareProgress module = " + module + " completeCount = " + currentSize + " total = " + total);
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BackupRestoreModuleBean moduleBean = null;
                for (BackupRestoreModuleBean module1 : moduleBeans) {
                    if (TextUtils.equals(module1.getModuleName(), module)) {
                        moduleBean = module1;
                        break;
                    }
                }

                if (moduleBean != null) {
                    if (currentSize == total || !moduleBean.isPrepareDataScroll) {
                        moduleBean.isPrepareDataScroll = true;
                        int position = moduleBeans.indexOf(moduleBean);
                        //拿到当前可见界面的最后一个item的position
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        if (position > lastPosition) {
                            layoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                }

                updatePrepareText(module, currentSize, total);
            }
        });
    }

    /**
     * A current size of -2 shows the preparing text without numbers. The wechat module shows its
     * size, count-based modules show current and total, and others show the plain preparing text.
     * For example, 30 of 120 items fill the item-count template.
     */
    private void updatePrepareText(String moduleName, long currentSize, long total) {
        if (currentSize == -2) {
            if (TextUtils.equals(moduleName, "full_third_wechat")) {
                String format = String.format(getString(R.string.backup_preparing_wechat_tips), ModuleConfig.getInstance().getModuleTitle(moduleName));
                Logger.debug(TAG, "onDataPrepareProgress format = " + format);
                hintText.setText(format);
                return;
            } else {
                hintText.setText(String.format(getString(R.string.backup_preparing_data_tips), ModuleConfig.getInstance().getModuleTitle(moduleName)));
            }
        } else {
            if (TextUtils.equals(moduleName, "full_third_wechat")) {
                hintText.setText(String.format(getString(R.string.backup_preparing_wechat_tips_size), ModuleConfig.getInstance().getModuleTitle(moduleName), SizeFormatter.format(currentSize)));
            } else if (ModuleConfig.getInstance().isCountBasedModule(moduleName)) {
                hintText.setText(String.format(getString(R.string.backup_preparing_data_tips_itemcount), ModuleConfig.getInstance().getModuleTitle(moduleName), currentSize, total));
            } else {
                hintText.setText(String.format(getString(R.string.backup_preparing_data_tips), ModuleConfig.getInstance().getModuleTitle(moduleName)));
            }
        }
    }

    /**
     * Updates the first bean with the module's name. itemCount is overwritten only with -1, which
     * later protects the bean from pruning. Only that row is refreshed; if no bean matches, the
     * list is empty and nothing scrolls.
     */
    private void updateModuleProgress(BackupRestoreModuleInfo info) {
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int position = -1;
                List<Integer> list = new ArrayList<>();
                BackupRestoreModuleBean progressBean = null;
                for (int i = 0; i < moduleBeans.size(); i++) {
                    BackupRestoreModuleBean bean = moduleBeans.get(i);
                    if (TextUtils.equals(bean.getModuleName(), info.getModule())) {
                        progressBean = bean;
                        bean.setCompleteNum(info.getCompleteCount());
                        bean.setFailCount(info.getFailedCount());
                        if (info.getItemCount() == -1) {
                            bean.setItemCount(-1);
                        }
                        bean.setProgress((int) info.getProgress());
                        position = i;
                        bean.updateStatus(true);
                        list.add(position);
                        break;
                    }
                }
                scrollToModuleItem(progressBean);
                moduleAdapter.refreshItems(recyclerView, list);
            }
        });
    }

    /**
     * Scrolls on a module's first update or at 100%, when the module lies outside the completely
     * visible range on either side. The flag prevents repeated jumps for intermediate progress.
     */
    private void scrollToModuleItem(BackupRestoreModuleBean progressBean) {
        if (progressBean != null && (progressBean.getProgress() == 100 || !progressBean.isUpdateDataScroll)) {
            progressBean.isUpdateDataScroll = true;
            int position = -1;
            position = moduleBeans.indexOf(progressBean);

            //拿到当前可见界面的最后一个item的position
            int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            Logger.debug(TAG, "onItemProgress index:" + position + "  firstPosition:" + firstPosition + "  lastPosition:" + lastPosition);
            if (position < firstPosition || position > lastPosition) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * Events for non-backup work are ignored. Large-module counting stops once hasLargeModule is
     * set.
     */
    public void onItemProgress(BackupRestoreModuleInfo info) {
        Logger.debug(TAG, "onItemProgress progress:" + info);
        if (info != null) {
            if (!info.isBackup()) {
                return;
            }
            if (!hasLargeModule) {
                String module = info.getModule();
                for (BackupRestoreModuleBean bean : moduleBeans) {
                    if (TextUtils.equals(bean.getModuleName(), module) && bean.getSize() >= (1024 * 1024)) {
                        largeModuleCount++;
                        if (largeModuleCount >= 2) {
                            hasLargeModule = true;
                        }
                        Logger.debug(TAG, "onItemProgress large module bean:" + bean);
                        break;
                    }
                }
            }
            updateModuleProgress(info);
        }
    }

    /**
     * Failed reports are dropped. On the main thread, error 29 takes priority, states
     * BackupTaskManager calls terminated are ignored, and everything else becomes the new stage.
     */
    public void onTotalProgress(boolean isSuccess, final int taskState, final int totalProgress, final int errorCode) {
        Logger.debug(TAG, "onTotalProgress stage:" + taskState + "progress:" + totalProgress + " errCode:" + errorCode);
        if (!isSuccess) {
            return;
        }

        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (handleBrError(errorCode)) {
                    Logger.debug(TAG, "onTotalProgress intercept by br error stop");
                    return;
                }
                if (BackupTaskManager.getInstance().isTerminated(taskState)) {
                    Logger.debug(TAG, "======== onTotalProgress return by terminate");
                    return;
                }
                updateStage(taskState, errorCode, totalProgress);
            }
        });
    }
}
