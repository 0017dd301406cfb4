/*
 * Runs the screen that restores one cloud backup package. It loads the package's modules from the
 * network or from the local module database, lets the user pick modules, and runs permission,
 * condition, interceptor and confirmation checks. It then starts the restore through
 * TaskStateStore, or through OldVersionRestoreHelper for old-version backups. Progress then comes
 * back from BackupTaskManager through ProgressListener and drives updateStage, whose views are
 * switched behind StateAnimController animations. Slow work runs in ActivityTask action codes on
 * worker threads, and UI changes come back as mHandler messages or posts. mDatas, mCurrentStage
 * and mCanUpdateStage are shared by both threads.
 */
package com.heytap.cloud.backup.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.contract.AccountProvider;

import app.support.AppContextHolder;

import backuptask.BackupTaskManager;
import backuptask.ModuleInfoManager;
import backuptask.UnsupportedModuleReporter;

import brhelper.ActivityStack;
import m2.BackupEventReporter;
import m2.BackupStatistics;
import utils.ClickUtils;
import m2.CurrentUserIdProvider;
import utils.FileSizeFormatter;
import brhelper.MoveVersionSupport;
import brhelper.RemainTimeEstimator;
import brhelper.RestoreConditionChecker;
import brhelper.RestoreTimer;

import brintercept.BRInterceptor;

import brlistener.BRProgressListener;

import brview.BRViewCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.cloud.base.commonsdk.backup.R$color;
import com.cloud.base.commonsdk.backup.R$dimen;
import com.cloud.base.commonsdk.backup.R$id;
import com.cloud.base.commonsdk.backup.R$layout;
import com.cloud.base.commonsdk.backup.R$menu;
import com.cloud.base.commonsdk.backup.R$string;
import com.cloud.base.commonsdk.backup.base.activity.BaseCleanActivity;
import com.cloud.base.commonsdk.backup.data.DataChangeManager;
import com.cloud.base.commonsdk.backup.data.bean.BRInfo;
import com.cloud.base.commonsdk.backup.data.bean.DeleteDevicesBackup;
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailBean;
import com.cloud.base.commonsdk.backup.data.bean.OldBackupDetails;
import com.cloud.base.commonsdk.backup.data.bean.RestoreConfig;
import com.cloud.base.commonsdk.backup.data.bean.TaskRecord;
import com.cloud.base.commonsdk.backup.data.bean.TotalProgressBean;
import com.cloud.base.commonsdk.backup.data.db.ModuleRecordRepository;
import com.cloud.base.commonsdk.backup.data.db.StatusRepository;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean;
import com.cloud.base.commonsdk.backup.data.net.BackupRestoreNetHelper;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.backup.module.system.SystemRecoverManager;
import com.cloud.base.commonsdk.backup.restore.BackUpDataRecordActivity;
import com.cloud.base.commonsdk.backup.view.BackupListResultView;
import com.cloud.base.commonsdk.baseutils.BackupSpUtils;
import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils;
import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.PermissionUtils;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import cloud.zenberix.request.PermissionRequest;
import com.cloud.base.commonsdk.protocol.operation.GetRestoreDoneAppListResponse;
import com.heytap.cloud.backup.bean.BackupRestoreModuleBean;
import com.heytap.cloud.backup.util.BREnableCheck;
import com.heytap.cloud.backup.util.BackupReduceCostsHelper;
import com.heytap.cloud.backup.widget.BackUpModuleView;
import com.heytap.cloud.contract.ICleanUnActivateUser$ReduceCostsTipEntity;
import com.heytap.cloud.operation.ad.recommend.ui.RestoreDoneRecommendAppHolder;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.dialogview.NearAlertDialogBuilder;
import com.heytap.nearx.uikit.widget.dialogview.NearSecurityAlertDialogBuilder;
import com.oplus.anim.EffectiveAnimationView;

import db.RestoreTips;

import feature.ContextFeatureChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger;

import moduleadapter.RestoreModuleAdapter;

import modulesupport.ModuleSupportChecker;

import oldversion.OldVersionRestoreHelper;

import permissioncallback.PermissionCallback;

import recommend.RecommendAppViewModel;

import restoretask.StorageCleanIntent;
import z1.TaskStateStore;

import restoreui.BaseModuleAdapter;
import restoreui.StateAnimController;
import p2.TimeFormatter;

import stats.StatsReporter;

import textspan.TouchableMovementMethod;
import textspan.TouchableSpan;

import viewmodel.DeletePacketViewModel;
import viewmodel.RestoreStateViewModel;

public class RestoreActivity extends BaseCleanActivity implements View.OnClickListener, BRViewCallback {
    private TextView mWlanTipsView;
    private NearButton mCancelButton2;
    private Button mCompleteButton;
    private NearButton mCancelButton;
    private Button mRetryButton;
    private RestoreModuleAdapter mAdapter;
    private EffectiveAnimationView mStateIconView;
    private Group mErrorGroup;
    private NearButton mRestoreButton;
    private LottieAnimationView mRestoringView;
    private ImageView mAppIconView;
    private RelativeLayout mProgressLayout;
    /**
     * Comes from the launch intent. loadData falls back to the status record's package id when
     * this is empty, and a status record found in loadDataByDatabase overwrites it.
     */
    private String mPackageId;
    private String mPackageName;
    private String mDeviceSn;
    private String mMoveVersion;
    private boolean mIsFree;
    private OldVersionRestoreHelper mOldVersionHelper;
    private StateAnimController mAnimController;
    /**
     * Names of modules the user had unchecked, restored from the saved bundle;
     * refreshModuleSelection unchecks matching beans after every reload.
     */
    private ArrayList<String> mNoSelectModules;
    /**
     * Set from the "extra_entrance" extra, or forced to 5 when the activity is rebuilt from a
     * saved bundle. Value 5 makes hasSavedData keep the restored list, and value 3 reads an error
     * code from the intent in loadFromNotification.
     */
    private int mEntrance;
    private boolean mIsFromOldVersionBackup;
    private int mDeviceVersion;
    /**
     * Built by startRestore from the checked beans; startOldVersionRestore later reads it to
     * decide which modules to register and send.
     */
    private ArrayList<String> mRestoreModules;
    /**
     * Kept so that reaching stage 4 can dismiss a cancel confirmation that is still open.
     */
    private AlertDialog mCancelDialog;
    private LinearLayoutManager mLayoutManager;
    private ProgressListener mProgressListener;
    private String mEnterFromExtra;
    private BRInterceptor mBRInterceptor;
    /**
     * Starts at 0 and is set from "extra_entrance_err_code" (default -1) or by onHandleBRError.
     * The cancel and retry handlers skip their error report when it is -1, and restoreCheck picks
     * interceptor type 6 instead of 4 when it is 29.
     */
    private int mErrorCode;
    /**
     * Read from "extra_notification_call_from" with default -1. Value 4 forces the network load in
     * shouldLoadFromNet, and value 6 makes loadData replay onHandleBRError after the database
     * load.
     */
    private int mGuideCallFrom;
    private RecommendAppViewModel mRecommendViewModel;
    private RestoreStateViewModel mRestoreStateViewModel;
    private DeletePacketViewModel mDeleteViewModel;
    private NearRecyclerView mRecyclerView;
    private BackupListResultView mResultView;
    private TextView mStateView;
    private TextView mHintView;
    /**
     * The single module list shared by the adapter, the result view and the worker tasks. A
     * CopyOnWriteArrayList lets worker threads iterate it while the UI thread edits it, and lets
     * startRestore remove entries during its own loop without a ConcurrentModificationException.
     */
    private List<BackupRestoreModuleBean> mDatas = new CopyOnWriteArrayList<>();
    /**
     * Created once in showPrepareStage so that every prepare animation reuses the same callback.
     */
    private Runnable mPrepareRunnable = null;
    /**
     * The last stage given to updateStage (0 until one arrives). It is saved in the bundle, and it
     * decides what the cancel buttons, onRestart and changeAbnormalView do.
     */
    private int mCurrentStage = 0;
    /**
     * Set to false by onTaskError so that later progress events cannot replace the error view;
     * onTaskResumed sets it back to true.
     */
    private boolean mCanUpdateStage = true;
    private boolean mHasLargeModule = false;
    /**
     * Counts progress callbacks for modules of at least 1 MB; mHasLargeModule turns true once this
     * reaches 2.
     */
    private int mLargeModuleCount = 0;
    /**
     * Ensures requestRecommendApps is sent at most once, whether from startRestore or from
     * loadFromNotification.
     */
    private boolean mRecommendRequested = false;
    private boolean mRecommendShown = false;
    /**
     * -1 means not yet computed. showRestoring fills it on first use, and the adapter's selection
     * listener refreshes it on every change.
     */
    private long mSelectSize = -1L;

    /**
     * Sends the module names as one comma-joined string, for example "a,b" after the trailing
     * comma is removed. An empty list sends null instead.
     */
    private void reportRestoreModules() {
        List<BackupRestoreModuleBean> datas = mDatas;
        if (datas != null && datas.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (BackupRestoreModuleBean bean : mDatas) {
                builder.append(bean.getModuleName());
                builder.append(",");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            StatsReporter.setRestoreModules(builder.toString());
        } else {
            StatsReporter.setRestoreModules(null);
        }
    }

    /**
     * Builds the recommendation holder from the loaded list and appends its view to the result
     * view; onRecommendAppsLoaded guarantees this happens at most once.
     */
    private void showRecommendApps(List<GetRestoreDoneAppListResponse.AppListData> list) {
        RestoreDoneRecommendAppHolder holder = new RestoreDoneRecommendAppHolder(mResultView, mRecommendViewModel, list);
        mResultView.addRecommendView(holder.getView());
    }

    /**
     * True only for an activity rebuilt from a saved bundle (entrance 5) whose restored list is
     * not empty. loadModulesFromDatabase then keeps that list instead of reading rows from the
     * database again.
     */
    private boolean hasSavedData() {
        if (mEntrance == 5) {
            List<BackupRestoreModuleBean> datas = mDatas;
            if (datas != null && datas.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the selectable module list with the result view, which splits mDatas under the
     * failed and succeeded titles; it is used by both the complete and the failed screens.
     */
    private void showResultList() {
        mResultView.setTitles(getString(R$string.restore_failed_item), getString(R$string.restore_success_item));
        mResultView.setData(false, mDatas);
        mResultView.setVisibility(View.VISIBLE);
        mWlanTipsView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private boolean hasCheckedMoveModule() {
        for (BackupRestoreModuleBean bean : mDatas) {
            if (bean.isCheck() && ModuleInfoManager.getInstance().isMoveModule(bean.getModuleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The positive button queues action 16 on the single worker, which rechecks the restore
     * conditions and then starts the restore. Both buttons report the choice with the cover-dialog
     * flag set to false.
     */
    private void showRestorePromptDialog() {
        NearAlertDialogBuilder builder = new NearAlertDialogBuilder(this);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    HandlerUtils.runOnSingleWorker(new ActivityTask(RestoreActivity.this, 16));
                    BackupStatistics.reportRestorePrompt(false, false);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    BackupStatistics.reportRestorePrompt(true, false);
                }
            }
        };
        builder.setTitle(getString(R$string.restore_prompt))
                .setPositiveButton(R$string.oplus_cloud_device_backup_info_recovery, listener)
                .setNegativeButton(R$string.cancel, listener).create().show();
    }

    private void hideProgress() {
        RelativeLayout layout = mProgressLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run on the UI thread; action 21 calls it with isResume taken from the message. Checked
     * modules get status 1 and are collected, and unchecked ones are reported and dropped from
     * mDatas. The loop iterates over the list's snapshot, so removing inside it is allowed.
     */
    private void startRestore(boolean isResume) {
        Logger.d("RestoreActivity", "startRestore");
        if (!mRecommendRequested) {
            mRecommendViewModel.requestRecommendApps();
            mRecommendRequested = true;
        }
        mRestoreModules = new ArrayList<>();
        for (BackupRestoreModuleBean bean : mDatas) {
            if (bean.isCheck()) {
                bean.setStatus(1);
                mRestoreModules.add(bean.getModuleName());
                continue;
            }
            BackupStatistics.reportModuleState("2", bean.getModuleName(), "");
            mDatas.remove(bean);
        }
        // Old-version backups are started by action 8 on a worker. Other backups get a
        // RestoreConfig with the modules, package id and move version, and the backup record
        // screens are closed.
        if (mIsFromOldVersionBackup) {
            HandlerUtils.runOnWorker(new ActivityTask(this, 8));
        } else {
            RestoreConfig config = new RestoreConfig();
            for (String module : mRestoreModules) {
                config.add(module);
            }
            config.setPackageId(mPackageId);
            config.setVersionInfo(mMoveVersion);
            Logger.d("RestoreActivity", "startRestore restoreConfig:" + config);
            TaskStateStore.startRestore(config, isResume);
            ActivityStack activityStack = ActivityStack.INSTANCE;
            activityStack.finishActivity(BackUpDataRecordActivity.class);
            activityStack.finishActivity(BackUpAllActivity.class);
        }
        // Switches to the prepare stage immediately and then listens for progress. The listener is
        // registered after the task has started, so events come from the running task.
        updateStage(1, 0, true, 0);
        mAdapter.notifyDataSetChanged();
        registerProgressListener();
    }

    /**
     * Both delete paths end in onDeletePacketResult; the old path reports a Boolean, and the new
     * path reports success from the response data.
     */
    private void observeDeleteResult(DeletePacketViewModel viewModel) {
        viewModel.getOldDeleteResult().observe(this, result -> onOldDeleteResult(result));
        viewModel.getDeleteResult().observe(this, backup -> onDeleteResult(backup));
    }

    private void unregisterProgressListener() {
        if (mProgressListener != null) {
            BackupTaskManager.getInstance().unregisterListener(mProgressListener);
        }
    }

    /**
     * Binds every button to onClick, which dispatches on the view id. The adapter shares mDatas
     * itself, so bean changes show after a notify. The restore button is enabled only while the
     * selected size is not zero.
     */
    private void initView() {
        mProgressLayout = (RelativeLayout) findViewById(R$id.progress_backup_relative);
        mRecyclerView = (NearRecyclerView) findViewById(R$id.rv_backup_data);
        mResultView = (BackupListResultView) findViewById(R$id.backup_restore_result_brv);
        mStateView = (TextView) findViewById(R$id.tv_backup_state);
        mHintView = (TextView) findViewById(R$id.tv_backup_hint);
        mWlanTipsView = (TextView) findViewById(R$id.backup_activity_restore_wlan_tips_tv);
        mAppIconView = (ImageView) findViewById(R$id.iv_backup_app_icon);
        mStateIconView = (EffectiveAnimationView) findViewById(R$id.iv_backup_state_icon);
        mRestoringView = (LottieAnimationView) findViewById(R$id.iv_backup_restoring);
        mErrorGroup = (Group) findViewById(R$id.group_backup_error);
        mCancelButton2 = (NearButton) findViewById(R$id.btn_cancel2);
        mCompleteButton = (Button) findViewById(R$id.btn_complete);
        mCancelButton = (NearButton) findViewById(R$id.btn_cancel);
        mRetryButton = (Button) findViewById(R$id.btn_continue_retry);
        mRestoreButton = (NearButton) findViewById(R$id.btn_restore);
        mCompleteButton.setOnClickListener(this);
        mCancelButton2.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);
        mRestoreButton.setOnClickListener(this);
        mAnimController = new StateAnimController(mRestoringView, mStateIconView);
        mAnimController.setNightMode(StateAnimController.isNightMode(this));
        mAdapter = new RestoreModuleAdapter(false, mDatas, this);
        mAdapter.setOnSelectChangedListener(new BaseModuleAdapter.OnSelectChangedListener() {
            @Override
            public void onSelectChanged() {
                RestoreActivity.this.mSelectSize = RestoreActivity.this.getSelectedSize();
                RestoreActivity.this.mRestoreButton.setEnabled(RestoreActivity.this.mSelectSize != 0L);
                RestoreActivity.this.mHintView.setText(RestoreActivity.this.getString(R$string.chosen_data_size,
                        FileSizeFormatter.format(RestoreActivity.this.mSelectSize)));
            }
        });
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Large screens get the 280/229 dp widths, and other screens get 220/152 dp. The
        // two-button row (cancel and retry) is narrower than the single buttons.
        if (isLargeScreen()) {
            mCompleteButton.getLayoutParams().width = (int) getResources().getDimension(R$dimen.dp_280);
            mCancelButton2.getLayoutParams().width = (int) getResources().getDimension(R$dimen.dp_280);
            mRestoreButton.getLayoutParams().width = (int) getResources().getDimension(R$dimen.dp_280);
            mCancelButton.getLayoutParams().width = (int) getResources().getDimension(R$dimen.dp_229);
            mRetryButton.getLayoutParams().width = (int) getResources().getDimension(R$dimen.dp_229);
        } else {
            mCompleteButton.getLayoutParams().width = (int) getResources().getDimension(R$dimen.dp_220);
            mCancelButton2.getLayoutParams().width = (int) getResources().getDimension(R$dimen.dp_220);
            mRestoreButton.getLayoutParams().width = (int) getResources().getDimension(R$dimen.dp_220);
            mCancelButton.getLayoutParams().width = (int) getResources().getDimension(R$dimen.dp_152);
            mRetryButton.getLayoutParams().width = (int) getResources().getDimension(R$dimen.dp_152);
        }
    }

    /**
     * Runs on the UI thread and ignores backup events. It updates the first bean whose module name
     * matches, scrolls toward it, and redraws only the changed row.
     */
    private void updateModuleProgress(BackupRestoreModuleInfo info) {
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info.isBackup()) {
                    return;
                }
                List<Integer> changedPositions = new ArrayList<>();
                BackupRestoreModuleBean bean = null;
                int index = 0;
                while (index < RestoreActivity.this.mDatas.size()) {
                    bean = RestoreActivity.this.mDatas.get(index);
                    if (bean == null || !TextUtils.equals(bean.getModuleName(), info.getModule())) {
                        index++;
                        continue;
                    }
                    bean.setCompleteNum(info.getCompleteCount());
                    bean.setFailCount(info.getFailedCount());
                    // An item count of -1 always overrides. Any other count is stored only while
                    // the bean still holds 0, so the first non-zero value is kept: a bean at 0
                    // given 120 becomes 120, and a later 130 leaves it at 120.
                    if (info.getItemCount() == -1L) {
                        bean.setItemCount(-1L);
                    } else if (bean.getItemCount() == 0L) {
                        bean.setItemCount(info.getItemCount());
                    }
                    bean.setProgress((int) info.getProgress());
                    bean.updateStatus(false);
                    changedPositions.add(index);
                    break;
                }
                RestoreActivity.this.scrollToModule(bean);
                RestoreActivity.this.mAdapter.notifyItemsChanged(RestoreActivity.this.mRecyclerView, changedPositions);
            }
        });
    }

    /**
     * True when any bean reports more than zero failed items; null or empty lists give false.
     */
    private boolean hasFailedModule(List<BackupRestoreModuleBean> list) {
        if (list != null && list.size() != 0) {
            for (BackupRestoreModuleBean bean : list) {
                if (bean.getFailCount() > 0L) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skipped for old-version backups. The third-party chat module for a non-owner user, and move
     * modules that MoveVersionSupport rejects for mMoveVersion, become status 5 and unchecked.
     * Message 2 then refreshes the list on the UI thread.
     */
    @WorkerThread
    private void updateModuleSupport() {
        if (mIsFromOldVersionBackup) {
            Logger.i("RestoreActivity", "updateModuleSupport return by oldVersion");
            return;
        }
        for (BackupRestoreModuleBean bean : mDatas) {
            if (TextUtils.equals(bean.getModuleName(), "full_third_wechat") && !CurrentUserIdProvider.isOwnerUser()) {
                bean.setStatus(5);
                bean.setCheck(false);
                continue;
            }
            if (ModuleInfoManager.getInstance().isMoveModule(bean.getModuleName())
                    && !MoveVersionSupport.getInstance().isSupported(bean.getModuleName(), mMoveVersion)) {
                bean.setStatus(5);
                bean.setCheck(false);
            }
        }
        mHandler.sendEmptyMessage(2);
    }

    /**
     * Traced cases: entrance 0 always loads from the network. Entrance 5 loads from the network
     * only while the stage is 0 or 6, otherwise falling to the next test. Any other entrance loads
     * from the network only when mGuideCallFrom is 4. initData must read mGuideCallFrom before
     * calling this.
     */
    private boolean shouldLoadFromNet() {
        int entrance = mEntrance;
        if (entrance != 0) {
            if (entrance == 5) {
                int stage = mCurrentStage;
                if (stage == 0 || stage == 6) {
                    return true;
                }
            }
            if (mGuideCallFrom != 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the text for an interrupt reason and hands it to restoreAbnormal. Reason 0 returns
     * without changing the screen, while reasons 6 and 9 still show the interrupted view with an
     * empty message. Toasts appear only when showToast is true, which is the case for live events
     * but not for replayed database status.
     */
    private void showInterruptReason(int reason, boolean showToast) {
        CharSequence message = "";
        switch (reason) {
            case 0:
                return;
            case 1:
            case 2: {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                message = builder;
                builder.append(getString(R$string.backup_please_connect_wifi));
                int normalColor = ContextCompat.getColor(this, R$color.jump_text_color);
                int pressColor = ContextCompat.getColor(this, R$color.jump_text_press_color);
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Because the prefix is inserted at
                // index 0 afterwards, the span moves with its text and only the appended link text
                // opens the Wi-Fi settings.
                builder.setSpan(new TouchableSpan(normalColor, pressColor) {
                    @Override
                    public void onClick(@NonNull View view) {
                        RestoreActivity.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                }, 0, builder.length(), 33);
                builder.insert(0, getString(reason == 1 ? R$string.restore_wifi_not_connection
                        : R$string.restore_wifi_disconnection));
                break;
            }
            case 3:
                message = getString(R$string.backup_power_off);
                break;
            case 4:
                message = getString(R$string.restore_low_battery_20);
                break;
            case 5:
                message = getString(R$string.restore_low_battery_10);
                break;
            case 6:
            case 9:
                break;
            case 7: {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(getString(R$string.clean_phone_local));
                int normalColor = ContextCompat.getColor(this, R$color.jump_text_color);
                int pressColor = ContextCompat.getColor(this, R$color.jump_text_press_color);
                // The same exclusive span keeps the click area on the clean-storage text after the
                // prefix is inserted. showAbnormal later puts this message in the hint view and
                // gives that view its own movement method.
                builder.setSpan(new TouchableSpan(normalColor, pressColor) {
                    @Override
                    public void onClick(@NonNull View view) {
                        RestoreActivity.this.startActivity(new Intent(StorageCleanIntent.ACTION));
                    }
                }, 0, builder.length(), 33);
                builder.insert(0, getString(R$string.phone_no_local_space, ""));
                mStateView.setMovementMethod(LinkMovementMethod.getInstance());
                message = builder;
                break;
            }
            case 8:
                if (showToast) {
                    ToastUtil.show(this, getString(R$string.move_run_cant_restore));
                }
                message = getString(R$string.mobile_move_running);
                break;
            case 10:
            case 17:
                if (showToast) {
                    ToastUtil.show(this, getString(R$string.restore_pause_server_error));
                }
                message = getString(R$string.restore_pause_server_error);
                break;
            case 21:
                message = getString(R$string.restore_temperature_too_high);
                break;
            case 23:
                message = getString(R$string.cloud_zenvevia_limit_top_screen_full);
                break;
            case 24:
                if (showToast) {
                    ToastUtil.show(this, getString(R$string.local_recovery_conflict));
                }
                message = getString(R$string.local_recovery_conflict);
                break;
            default:
                message = getString(R$string.full_backup_status_recovery_pause);
                break;
        }
        restoreAbnormal(message);
    }

    /**
     * && binds tighter than ||, so a module is unsupported when it is "screen" on a device without
     * screen support, or when ModuleSupportChecker rejects it, or when the bean itself is marked
     * incompatible.
     */
    private boolean isOldModuleUnsupported(OldBackupDetails.DataBean.FullPacketModuleListBean bean) {
        return bean.getModuleName().equals("screen") && !ContextFeatureChecker.isScreenSupported(AppContextHolder.appContext)
                || !ModuleSupportChecker.Companion.getInstance().isSupported(bean.getModuleName())
                || !bean.isCompatible();
    }

    /**
     * Does nothing while mCanUpdateStage is false. Otherwise the stage is recorded before
     * dispatch, so an unhandled value such as 5 is still stored in mCurrentStage even though
     * nothing is drawn for it.
     */
    private void updateStage(int stage, int errorCode, boolean showToast, int progress) {
        Logger.d("RestoreActivity", "updateStage stage: " + stage + " errorCode:" + errorCode);
        if (!mCanUpdateStage) {
            return;
        }
        mCurrentStage = stage;
        switch (stage) {
            case 1:
                showPrepareStage();
                break;
            case 2:
                showRestoringStage(progress);
                break;
            case 3:
                showInterruptReason(errorCode, showToast);
                break;
            case 4:
                // Completion stops listening first so that no later progress event can redraw over
                // the result. The picture module gets the burst-shot count saved during parsing
                // before the list is redrawn.
                unregisterProgressListener();
                for (BackupRestoreModuleBean bean : mDatas) {
                    if (TextUtils.equals(bean.getModuleName(), "full_media_picture")) {
                        bean.setExtendInfo(BackupSharePrefUtil.getBackupCShotCount(this));
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                mAdapter.onRestoreComplete();
                showCompleteStage();
                Dialog cancelDialog = mCancelDialog;
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    mCancelDialog.dismiss();
                }
                hideLoadingDialog();
                break;
            case 6:
                showSelectStage();
                break;
            default:
                break;
        }
    }

    private boolean containsMoveModule() {
        for (BackupRestoreModuleBean bean : mDatas) {
            if (bean.isCheck() && ModuleInfoManager.getInstance().isMoveModule(bean.getModuleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the list only when it is non-empty, recommendations are enabled and none have been
     * shown yet; later emissions are ignored.
     */
    private void onRecommendAppsLoaded(List list) {
        if (list != null && !list.isEmpty() && mRecommendViewModel.isRecommendEnabled() && !mRecommendShown) {
            showRecommendApps(list);
            mRecommendShown = true;
        }
    }

    /**
     * Runs as the restoring animation's action. The remaining time is added to the hint only once
     * mHasLargeModule is set and the estimator returns more than 0 seconds; otherwise only the
     * size is shown.
     */
    private void showRestoring(int progress) {
        setMenuGroupVisible(false);
        mAppIconView.setVisibility(View.GONE);
        String recovering = getString(R$string.backup_recovering);
        mStateView.setText(recovering + " " + progress + "%...");
        if (mSelectSize == -1L) {
            mSelectSize = getSelectedSize();
            Logger.e("RestoreActivity", "sum selectSize : " + mSelectSize);
        }
        double surplusSeconds = RemainTimeEstimator.getSurplusSeconds();
        Logger.d("RestoreActivity", "backingUp surplusSeconds:" + surplusSeconds);
        if (mHasLargeModule && surplusSeconds > 0.0) {
            mHintView.setText(getString(R$string.backup_or_restore_need_space_and_time, FileSizeFormatter.format(mSelectSize),
                    TimeFormatter.formatDuration(this, surplusSeconds)));
        } else {
            mHintView.setText(getString(R$string.backup_or_restore_need_space, FileSizeFormatter.format(mSelectSize)));
        }
        mCancelButton2.setVisibility(View.VISIBLE);
        mErrorGroup.setVisibility(View.GONE);
        mRestoreButton.setVisibility(View.GONE);
    }

    private void showReduceCostsTip(ICleanUnActivateUser$ReduceCostsTipEntity entity) {
        BackupReduceCostsHelper.INSTANCE.showReduceCostsTip(this, entity);
    }

    private void onOldDeleteResult(Boolean result) {
        Logger.d("RestoreActivity", "BackupDeletePacket old observe");
        onDeletePacketResult(result);
    }

    /**
     * A null response, or a response without data, counts as a failed delete.
     */
    private void onDeleteResult(DeleteDevicesBackup backup) {
        Logger.d("RestoreActivity", "BackupDeletePacket normal observe");
        onDeletePacketResult(backup != null && backup.getData() != null ? backup.getData().isSuccess() : false);
    }

    /**
     * Exists so that the posted lambda in onHandleBRError re-enters on the main thread, where the
     * code-29 path runs.
     */
    private void handleBRErrorOnMain(int code) {
        onHandleBRError(code);
    }

    /**
     * Shows the failed screen. The tap target is found by searching the formatted tip for the
     * "view" text. If it is not found, indexOf returns -1 and setSpan throws; the catch logs this
     * and the button setup below still runs.
     */
    private void showRestoreFailed() {
        mStateView.setText(getString(R$string.restore_fail));
        try {
            String viewText = getString(R$string.cloud_zenvevia_detail_failed_view);
            String fullText = String.format(RestoreTips.INSTANCE.getFailedTipsFormat(this), viewText);
            int normalColor = ContextCompat.getColor(this, R$color.jump_text_color);
            int pressColor = ContextCompat.getColor(this, R$color.jump_text_press_color);
            TouchableSpan span = new TouchableSpan(normalColor, pressColor) {
                @Override
                public void onClick(@NonNull View view) {
                    // Tapping the failure link runs the interceptor with type 6 and the current
                    // package data, the same type restoreCheck uses after error 29.
                    RestoreActivity.this.getBRInterceptor()
                            .intercept(RestoreActivity.this.getSupportFragmentManager(),
                            new BRInfo(6, RestoreActivity.this.mPackageId, RestoreActivity.this.mIsFree,
                            RestoreActivity.this.mPackageName, RestoreActivity.this.mDeviceSn,
                            RestoreActivity.this.mMoveVersion), RestoreActivity.this);
                }
            };
            int start = fullText.indexOf(viewText);
            int end = viewText.length() + start;
            SpannableString spannable = new SpannableString(fullText);
            spannable.setSpan(span, start, end, 33);
            mHintView.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
            mHintView.setMovementMethod(new TouchableMovementMethod());
            mHintView.setText(spannable);
        } catch (Exception e) {
            Logger.e("RestoreActivity", "setTextClick set span failed: " + e.getMessage());
        }
        setMenuGroupVisible(false);
        mAppIconView.setVisibility(View.GONE);
        mCompleteButton.setVisibility(View.GONE);
        mCancelButton2.setVisibility(View.GONE);
        mErrorGroup.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setText(getString(R$string.quit));
        // The "stop" tags make cancel simply finish and retry run the full checked restore (action
        // 3); clearButtonTags removes them when a new attempt starts.
        mCancelButton.setTag("stop");
        mRetryButton.setVisibility(View.VISIBLE);
        mRetryButton.setText(getString(R$string.backup_try_again));
        mRetryButton.setTag("stop");
        showResultList();
    }

    /**
     * Runs as the prepare animation's action. It hides the result view and shows the module list
     * again with the selected size.
     */
    private void showPreparing() {
        setMenuGroupVisible(false);
        mAppIconView.setVisibility(View.GONE);
        mStateView.setText(R$string.backup_prepare_data);
        mHintView.setText(getString(R$string.chosen_data_size, FileSizeFormatter.format(getSelectedSize())));
        mCancelButton2.setVisibility(View.VISIBLE);
        mErrorGroup.setVisibility(View.GONE);
        mRestoreButton.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        mWlanTipsView.setVisibility(View.VISIBLE);
        mResultView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the interrupted title with the reason message. The touchable movement method and
     * transparent highlight let the link spans built in showInterruptReason be tapped without a
     * highlight box.
     */
    private void showAbnormal(CharSequence message) {
        setMenuGroupVisible(false);
        mAppIconView.setVisibility(View.GONE);
        mStateView.setText(getString(R$string.backup_or_restore_interrupted));
        mHintView.setText(message);
        mHintView.setMovementMethod(new TouchableMovementMethod());
        mHintView.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        mErrorGroup.setVisibility(View.VISIBLE);
        mCancelButton.setText(getString(R$string.cancel));
        mCancelButton2.setVisibility(View.GONE);
        mRestoreButton.setVisibility(View.GONE);
    }

    private void showColdStorageTip(ICleanUnActivateUser$ReduceCostsTipEntity entity) {
        BackupReduceCostsHelper.INSTANCE.showReduceCostsTip(this, entity);
    }

    /**
     * Called on the UI thread once restoreCheck passes its first gates, so the cancel and retry
     * buttons return to their untagged behaviour.
     */
    private void clearButtonTags() {
        mRetryButton.setTag(null);
        mCancelButton.setTag(null);
    }

    private void showPromptIfActive() {
        if (isActivityActive()) {
            showRestorePromptDialog();
        }
    }

    /**
     * Cost time is divided by 1000.0 before formatting, so it is treated as milliseconds: 90000
     * becomes 90.0 seconds. The restored size counts only beans with status 3 or 6.
     */
    private void showRestoreComplete() {
        setMenuGroupVisible(false);
        double costTime = RestoreTimer.getCostTime();
        String tips = getResources()
                .getString(R$string.restore_data_size_time_tips, FileSizeFormatter.format(getRestoredSize()),
                TimeFormatter.formatDuration(this, costTime / 1000.0));
        mHintView.setText(tips);
        mAppIconView.setVisibility(View.GONE);
        mCancelButton2.setVisibility(View.GONE);
        mRestoreButton.setVisibility(View.GONE);
        mStateView.setText(R$string.restore_complete);
        // Old-version restores with failed modules offer retry and complete through the error
        // group; every other finish shows the single complete button. Result code 2001 is then set
        // for the caller.
        if (mIsFromOldVersionBackup && hasFailedModule(mDatas)) {
            mErrorGroup.setVisibility(View.VISIBLE);
            mRetryButton.setText(getString(R$string.backup_try_again));
            mCancelButton.setText(getString(R$string.complete));
        } else {
            mCompleteButton.setVisibility(View.VISIBLE);
            mErrorGroup.setVisibility(View.GONE);
        }
        showResultList();
        setResult(2001, null);
        BackupEventReporter.reportRestoreFinish();
        mRestoreStateViewModel.checkReduceCosts();
        observeRecommendApps();
    }

    /**
     * Runs on a worker (action 7). It rebuilds mDatas from the module table and queries the status
     * record, checking again after the slow query that the activity is still active before posting
     * the stage to the UI thread.
     */
    private void loadDataByDatabase() {
        Logger.d("RestoreActivity", "loadDataByDatabase");
        if (!isActivityActive()) {
            return;
        }
        mDatas = loadModulesFromDatabase();
        mHandler.sendEmptyMessage(2);
        SyncStatusBean statusBean = StatusRepository.getInstance().queryRecord(false);
        if (!isActivityActive()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A status record restores the package id and replays its stage, interrupt reason
                // and progress, without toasts. With no record, a preparing manager means stage 1
                // and anything else is treated as complete (stage 4 at 100).
                if (statusBean != null) {
                    Logger.d("RestoreActivity", "loadDataByDatabase total: " + statusBean.toString());
                    if (statusBean.isFromOldVersionBackup()) {
                        RestoreActivity.this.mOldVersionHelper.resumeRestore();
                    }
                    RestoreActivity.this.mPackageId = statusBean.getPackageId();
                    RestoreActivity.this.updateStage(statusBean.getStatus(), statusBean.getInterruptReason(), false,
                            statusBean.getProcess());
                    RestoreActivity.this.mPackageName = statusBean.getPackageName();
                    RestoreActivity.this.mDeviceSn = statusBean.getDeviceSn();
                } else if (BackupTaskManager.getInstance().isPreparing()) {
                    Logger.d("RestoreActivity", "loadDataByDatabase backup parpareing by no dbrecord");
                    RestoreActivity.this.updateStage(1, 0, false, 0);
                } else {
                    Logger.d("RestoreActivity", "loadDataByDatabase backup complete");
                    RestoreActivity.this.updateStage(4, 0, false, 100);
                }
            }
        });
    }

    /**
     * Runs on a worker (action 6). Without a network it only toasts and returns, leaving the
     * current view. Otherwise it shows the progress layout and fetches old or new package details.
     */
    private void loadDataByNetwork() {
        Logger.d("RestoreActivity", "loadDataByNetwork");
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            sendHandlerMessage(7, getString(R$string.no_internet_cant_restore));
            return;
        }
        mHandler.sendEmptyMessage(5);
        if (mIsFromOldVersionBackup) {
            OldBackupDetails oldBackupDetails = BackupRestoreNetHelper.getOldBackupDetails(mPackageId);
            Logger.d("RestoreActivity", "loadDataByNetwork oldBackupDetails:" + oldBackupDetails);
            if (oldBackupDetails != null && oldBackupDetails.isSuccessful()) {
                Logger.d("RestoreActivity", "loadDataByNetwork bean: " + oldBackupDetails);
                parseOldBackupDetails(oldBackupDetails);
            } else {
                sendHandlerMessage(7, getString(R$string.data_load_fail));
                Logger.e("RestoreActivity", "loadDataByNetwork 网络异常");
            }
        } else {
            FullPacketDetailBean bean = BackupRestoreNetHelper.fullPacketDetailDevicesBackup(mPackageId);
            if (!isActivityActive()) {
                return;
            }
            parseFullPacketDetail(bean);
        }
        if (!isActivityActive()) {
            return;
        }
        // The post and the messages go to the same handler in order: select stage first, then the
        // selection refresh (2), then hiding the progress layout (4). The restore button is
        // enabled when at least one bean is already checked.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RestoreActivity.this.updateStage(6, 0, true, 0);
                for (BackupRestoreModuleBean bean : RestoreActivity.this.mDatas) {
                    if (bean.isCheck()) {
                        RestoreActivity.this.mRestoreButton.setEnabled(true);
                        break;
                    }
                }
            }
        });
        mHandler.sendEmptyMessage(2);
        mHandler.sendEmptyMessage(4);
        // Support marking runs last on this worker and sends its own refresh message.
        updateModuleSupport();
    }

    /**
     * Returns the existing list when it was restored from the bundle. Otherwise it appends one
     * checked bean per stored row of this package, so the caller's assignment to mDatas keeps the
     * same list object.
     */
    private List<BackupRestoreModuleBean> loadModulesFromDatabase() {
        if (hasSavedData()) {
            return mDatas;
        }
        BackupRestoreModuleInfo[] records = ModuleRecordRepository.getInstance().getRecordsWithPkgId(false, mPackageId);
        if (records != null && records.length != 0) {
            for (BackupRestoreModuleInfo info : records) {
                Logger.d("RestoreActivity", "loadDataByDatabase BackupRestoreModuleInfo: " + info);
                BackupRestoreModuleBean bean = new BackupRestoreModuleBean();
                bean.setModuleName(info.getModule());
                bean.setTitle(ModuleInfoManager.getInstance().getModuleTitle(info.getModule()));
                bean.setSize(info.getTotalSize());
                bean.setCompleteNum(info.getCompleteCount());
                bean.setFailCount(info.getFailedCount());
                bean.setProgress((int) info.getProgress());
                bean.setItemCount(info.getItemCount());
                bean.setCheck(true);
                bean.updateStatus(false);
                if (!TextUtils.isEmpty(info.getPackageName())) {
                    bean.setExtendInfo(info.getPackageName());
                }
                mDatas.add(bean);
            }
        } else {
            Logger.e("RestoreActivity", "loadDataByDatabase module data is empty");
        }
        return mDatas;
    }

    /**
     * The positive button opens the storage cleaner through StorageCleanIntent.ACTION after
     * closing the dialog.
     */
    private void showNoSpaceDialog() {
        NearAlertDialogBuilder builder = new NearAlertDialogBuilder(this);
        builder.setTitle(getString(R$string.phone_no_local_space, getString(R$string.clean_phone_local)))
                .setNegativeButton(getString(R$string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setPositiveButton(getString(R$string.clean_phone_local), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                RestoreActivity.this.startActivity(new Intent(StorageCleanIntent.ACTION));
            }
        }).create().show();
    }

    /**
     * Runs on the UI thread for message 2. It reapplies the saved unchecked names, redraws and
     * reports the current module names.
     */
    private void refreshModuleSelection() {
        if (mNoSelectModules != null) {
            for (BackupRestoreModuleBean bean : mDatas) {
                if (mNoSelectModules.contains(bean.getModuleName())) {
                    bean.setCheck(false);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        reportRestoreModules();
    }

    /**
     * Runs on a worker (action 8). A manual restore TaskRecord is stored before the helper starts.
     * Each chosen module is registered with SystemRecoverManager using its item count and size,
     * and then passed to the helper under its old module name.
     */
    private void startOldVersionRestore() {
        TaskRecord record = new TaskRecord();
        record.setPackageId(mPackageId);
        record.setManual(true);
        record.setSyncModules(mRestoreModules);
        record.setType("type_restore");
        record.setFromOldVersionBackup(true);
        StatusRepository.getInstance().insertRecord(record);
        ArrayList<String> oldModules = new ArrayList<>();
        for (BackupRestoreModuleBean bean : mDatas) {
            if (mRestoreModules.contains(bean.getModuleName())) {
                SystemRecoverManager.getInstance().addModule(false, bean.getModuleName(), bean.getItemCount(), bean.getSize());
                oldModules.add(ContextFeatureChecker.toOldModuleName(bean.getModuleName()));
            }
        }
        BackupSpUtils.saveRestorePackageId(AppContextHolder.appContext, mPackageId);
        mOldVersionHelper.startRestore(oldModules);
    }

    /**
     * Maps a check failure code to a toast through message 7. Code 7 opens the no-space dialog on
     * the UI thread, and code 19 is shown only for old-version backups. Other codes, such as 28
     * set for the cold-storage tip, show nothing here.
     */
    private void toastCheckError(int code) {
        switch (code) {
            case 1:
                sendHandlerMessage(7, getString(R$string.no_internet_cant_restore));
                break;
            case 2:
                sendHandlerMessage(7, getString(R$string.restore_currently_mobile));
                break;
            case 7:
                HandlerUtils.runOnUiThread(new ActivityTask(this, 20));
                break;
            case 8:
                sendHandlerMessage(7, getString(R$string.move_run_cant_restore));
                break;
            case 12:
                sendHandlerMessage(7, getString(R$string.backuping_cant_restore));
                break;
            case 14:
                sendHandlerMessage(7, getString(R$string.recovering_cant_restore));
                break;
            case 19:
                if (mIsFromOldVersionBackup) {
                    sendHandlerMessage(7, getString(R$string.no_move_service));
                }
                break;
            case 24:
                sendHandlerMessage(7, getString(R$string.local_recovery_conflict));
                break;
            default:
                break;
        }
    }

    /**
     * Handles only code 29 and returns false for every other code. When called off the main thread
     * it posts itself to the UI thread and returns true at once. On the main thread it stores the
     * code and plays the failure animation, which ends in showRestoreFailed.
     */
    @MainThread
    private boolean onHandleBRError(int code) {
        Logger.d("RestoreActivity", "onHandleBRError code: " + code);
        if (code != 29) {
            return false;
        }
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnUiThread(() -> handleBRErrorOnMain(code));
            return true;
        }
        mErrorCode = code;
        mAnimController.setFailedAction(() -> showRestoreFailed());
        mAnimController.playFailed();
        return true;
    }

    private void showPrepareStage() {
        if (mPrepareRunnable == null) {
            mPrepareRunnable = () -> showPreparing();
        }
        mAnimController.setPrepareAction(mPrepareRunnable);
        mAnimController.playPrepare();
    }

    /**
     * The view models are observed before the intent is read, so delete and reduce-cost results
     * are handled even when the intent is null. mGuideCallFrom has to be set before
     * shouldLoadFromNet runs.
     */
    private void initData() {
        ViewModelProvider provider = new ViewModelProvider(this);
        mRestoreStateViewModel = provider.get(RestoreStateViewModel.class);
        mRestoreStateViewModel.getReduceCostsTip().observe(this, entity -> showReduceCostsTip(entity));
        mDeleteViewModel = provider.get(DeletePacketViewModel.class);
        observeDeleteResult(mDeleteViewModel);
        Intent intent = getIntent();
        if (intent == null) {
            Logger.e("RestoreActivity", "initData return by intent null");
            return;
        }
        int notificationType = intent.getIntExtra("extra_notification_type", 0);
        if (notificationType == 23) {
            BackupStatistics.reportNotification("click");
        }
        mGuideCallFrom = intent.getIntExtra("extra_notification_call_from", -1);
        boolean loadFromNet = shouldLoadFromNet();
        mIsFree = intent.getBooleanExtra("cloud_ixvevel_is_free", false);
        mPackageName = intent.getStringExtra("cloud_zenvevia_restore_name");
        mDeviceSn = intent.getStringExtra("cloud_zenvevia_restore_device_sn");
        mMoveVersion = intent.getStringExtra("cloud_zenvevia_restore_move_version");
        if (loadFromNet) {
            String imei = DeviceInfoUtils.getImei(this);
            Logger.d("RestoreActivity",
                    "initData mPackageName:" + mPackageName + " mDeviceSn:" + mDeviceSn + " mMoveVersion:" + mMoveVersion
                    + " imei:" + imei + " mIsFree:" + mIsFree);
            // A device serial equal to this device's IMEI shows the "current device backup" title;
            // otherwise the package name is the title.
            if (TextUtils.equals(imei, mDeviceSn)) {
                mStateView.setText(getResources().getString(R$string.current_device_backup_record, mPackageName));
            } else {
                mStateView.setText(mPackageName);
            }
            // When toastRestoreError handled a notification error, only the database load (action
            // 7) runs. Otherwise the move-version support list (action 5) and the package details
            // (action 6) are loaded on workers.
            if (toastRestoreError()) {
                HandlerUtils.runOnWorker(new ActivityTask(this, 7));
                return;
            }
            HandlerUtils.runOnWorker(new ActivityTask(this, 5));
            HandlerUtils.runOnWorker(new ActivityTask(this, 6));
        } else {
            loadFromNotification(intent, notificationType);
        }
        Logger.d("BRGuidePage",
                "RestoreActivity notification data loadFromNet: " + loadFromNet + " mGuideCallFrom: " + mGuideCallFrom
                + " pkgId: " + mPackageId + " isFree: " + mIsFree + " pkgName: " + mPackageName + " deviceSn: "
                + mDeviceSn + " moveVersion: " + mMoveVersion);
    }

    /**
     * Called from showRestoreComplete, so recommendations appear only on the complete screen.
     */
    private void observeRecommendApps() {
        mRecommendViewModel.getRecommendApps().observe(this, list -> onRecommendAppsLoaded(list));
    }

    /**
     * Creates one listener per activity and reuses it, so registration and
     * unregisterProgressListener always refer to the same instance.
     */
    private void registerProgressListener() {
        if (mProgressListener == null) {
            mProgressListener = new ProgressListener(this);
        }
        BackupTaskManager.getInstance().registerListener(mProgressListener);
    }

    /**
     * The progress value is captured in the lambda, so the text shows the progress of the event
     * that started this animation.
     */
    private void showRestoringStage(int progress) {
        mAnimController.setRestoringAction(() -> showRestoring(progress));
        mAnimController.playRestoring();
    }

    /**
     * A successful response with modules replaces mDatas with one bean per module and reports each
     * as shown. The picture module's extend info is saved to preferences, and stage 4 and
     * onDataPreparationComplete read it back. A successful but empty response leaves mDatas
     * unchanged, and a failed one toasts.
     */
    private void parseFullPacketDetail(FullPacketDetailBean bean) {
        if (bean != null && bean.isSuccessful()) {
            if (bean.getData() != null && bean.getData().getFullPacketModuleList() != null
                    && !bean.getData().getFullPacketModuleList().isEmpty()) {
                Logger.d("RestoreActivity", "loadDataByNetwork bean: " + bean);
                mDatas.clear();
                for (FullPacketDetailBean.DataBean.FullPacketModuleListBean moduleBean : bean.getData()
                        .getFullPacketModuleList()) {
                    mDatas.add(new BackupRestoreModuleBean(moduleBean));
                    BackupStatistics.reportModuleShow(moduleBean.getModuleName());
                    if (TextUtils.equals(moduleBean.getModuleName(), "full_media_picture")
                            && !TextUtils.isEmpty(moduleBean.getExtendInfo())) {
                        BackupSharePrefUtil.saveBackupCShotCount(moduleBean.getExtendInfo());
                    }
                }
            } else {
                Logger.e("RestoreActivity", "loadDataByNetwork bean is empty");
            }
        } else {
            sendHandlerMessage(7, getString(R$string.data_load_fail));
            Logger.e("RestoreActivity", "loadDataByNetwork 网络异常");
        }
    }

    /**
     * A "stop" tag reports mErrorCode unless it is -1 and then closes. The complete stage also
     * closes. Any other stage asks for confirmation first.
     */
    private void onCancelButtonClick() {
        Object tag = mCancelButton.getTag();
        if (tag instanceof String && TextUtils.equals("stop", (String) tag)) {
            int errorCode = mErrorCode;
            if (errorCode != -1) {
                BackupStatistics.reportCancelRestore(errorCode);
            }
            finish();
        } else if (mCurrentStage == 4) {
            finish();
        } else {
            showCancelRestoreDialog();
        }
    }

    /**
     * Stores the backup's device version in the field and in preferences, then rebuilds mDatas.
     * Old module names are translated to new ones, and each bean starts as status 0 and checked,
     * or status 5 and unchecked when unsupported.
     */
    private void parseOldBackupDetails(OldBackupDetails details) {
        if (details.getData() != null && details.getData().getFullPacketModuleList() != null
                && !details.getData().getFullPacketModuleList().isEmpty()) {
            int deviceVersion = mDeviceVersion = details.getData().getDeviceVersion();
            BackupSpUtils.saveOldDeviceVersion(AppContextHolder.appContext, deviceVersion);
            mDatas.clear();
            for (OldBackupDetails.DataBean.FullPacketModuleListBean bean : details.getData().getFullPacketModuleList()) {
                boolean unsupported = isOldModuleUnsupported(bean);
                // SMS is also marked unsupported when the device lacks SMS support, even if the
                // other tests passed.
                if (TextUtils.equals("sms", bean.getModuleName())) {
                    if (!ContextFeatureChecker.isSmsSupported(getApplicationContext())) {
                        unsupported = true;
                    }
                    Logger.i("RestoreActivity", "loadDataByNetwork old sms is support: " + unsupported);
                }
                String moduleName = ContextFeatureChecker.toNewModuleName(bean.getModuleName());
                BackupRestoreModuleBean moduleBean = new BackupRestoreModuleBean(moduleName,
                        ModuleInfoManager.getInstance().getModuleTitle(moduleName), bean.getModuleSize(),
                        bean.getItemCount(), !unsupported ? 0 : 5, !unsupported);
                mDatas.add(moduleBean);
                BackupStatistics.reportModuleShow(moduleName);
            }
        } else {
            Logger.e("RestoreActivity", "loadDataByNetwork bean is empty");
        }
    }

    /**
     * Runs on a worker (action 4) after the user confirms cancelling. A record with an interrupt
     * reason reports that reason, a record without one reports a plain cancel, and no record
     * reports nothing.
     */
    @WorkerThread
    private void reportCancelRestore() {
        SyncStatusBean bean = StatusRepository.getInstance().queryRecord();
        Logger.d("RestoreActivity", "showCancelBackupDialog statusBean:" + bean);
        if (bean != null && bean.getInterruptReason() != 0) {
            BackupStatistics.reportCancelRestore(bean.getInterruptReason());
        } else if (bean != null) {
            BackupStatistics.reportCancel();
        }
    }

    /**
     * Plays the abnormal animation, which ends in showAbnormal. It then watches the prepare-done
     * state so that the animation can switch between the prepare and restoring variants.
     */
    private void restoreAbnormal(CharSequence message) {
        Logger.d("RestoreActivity", "restoreAbnormal abnormalMsg:" + message);
        mAnimController.setAbnormalAction(() -> showAbnormal(message));
        mAnimController.playAbnormal();
        mRestoreStateViewModel.getPrepareDoneState().observe(this, this::changeAbnormalView);
    }

    /**
     * Runs on a worker (action 3) and stops at the first gate that fails: the interceptor (type 6
     * after error 29, else 4), then the move-module disable dialog. A launch from "from_bootreg"
     * skips the cover and prompt dialogs and goes straight to action 16.
     */
    @WorkerThread
    private void restoreCheck() {
        Logger.d("RestoreActivity", "restoreCheck");
        int type = mErrorCode == 29 ? 6 : 4;
        if (getBRInterceptor().intercept(getSupportFragmentManager(),
                new BRInfo(type, mPackageId, mIsFree, mPackageName, mDeviceSn, mMoveVersion), this)) {
            return;
        }
        if (hasCheckedMoveModule() && BREnableCheck.INSTANCE.showDisableDialog(this, BREnableCheck.DialogType.RESTORE)) {
            Logger.d("RestoreActivity", "setClickState return by mobile move disable!");
            return;
        }
        HandlerUtils.runOnUiThread(() -> clearButtonTags());
        if (TextUtils.equals(mEnterFromExtra, "from_bootreg")) {
            HandlerUtils.runOnSingleWorker(new ActivityTask(this, 16));
            return;
        }
        checkCoverData();
    }

    /**
     * Runs on a worker. When the conditions pass, isResume travels in the message to action 21,
     * which calls startRestore on the UI thread.
     */
    private void checkAndStartRestore(boolean isResume) {
        if (checkRestoreCondition(false)) {
            Message message = Message.obtain();
            message.obj = isResume;
            HandlerUtils.runOnUiThread(new ActivityTask(this, 21, message));
        }
    }

    /**
     * Without runtime permissions it starts the permission request and returns false; the
     * callbacks only log, so the user has to trigger the restore again. A retry checks with size
     * 0. A displayable cold-storage tip replaces the result with code 28, and a retry still passes
     * with code 14.
     */
    private boolean checkRestoreCondition(boolean isRetry) {
        if (!PermissionUtils.hasRuntimePermissions(this)) {
            new PermissionRequest(this).request(new PermissionCallback() {
                @Override
                public void onPermissionReject(List<String> rejected, List<String> neverAsk) {
                    Logger.d("RestoreActivity", "onPermissionReject");
                }

                @Override
                public void onPermissionGranted() {
                    Logger.d("RestoreActivity", "onPermissionGranted");
                }
            }, true, true);
            Logger.i("RestoreActivity", "runtime permission not requested");
            return false;
        }
        // Move modules are passed separately because the checker needs to know whether any checked
        // module is a move module.
        int code = RestoreConditionChecker.check(isRetry ? 0L : getSelectedSize(), containsMoveModule(), isRetry);
        ICleanUnActivateUser$ReduceCostsTipEntity entity = BackupReduceCostsHelper.INSTANCE
                .getTipEntity(BackupReduceCostsHelper.ReduceCostsType.COLD_STORAGE_TYPE);
        if (entity != null && entity.getDisplayable()) {
            Logger.i("RestoreActivity", "restoreCheck ReduceCostsTipEntity：" + entity);
            code = 28;
            HandlerUtils.runOnUiThread(() -> showColdStorageTip(entity));
        }
        Logger.d("RestoreActivity", "restoreCheck code : " + code);
        if (code == 0) {
            return true;
        }
        if (isRetry && code == 14) {
            return true;
        }
        toastCheckError(code);
        BackupStatistics.reportRestoreCheckFailed(code, "");
        return false;
    }

    @WorkerThread
    private void continueRestore() {
        TaskStateStore.continueRestore(false);
    }

    /**
     * Runs on a worker after restoreCheck. If any checked module is a cover module, the cover
     * dialog listing their titles is posted; otherwise the plain prompt is posted. Both post to
     * the UI thread and show only while the activity is active.
     */
    private void checkCoverData() {
        if (checkRestoreCondition(false)) {
            String coverTitles = getCoverModuleTitles();
            for (BackupRestoreModuleBean bean : mDatas) {
                if (bean.isCheck() && ModuleInfoManager.getInstance().isCoverModule(bean.getModuleName())) {
                    BackupStatistics.reportCoverDialog(true);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (RestoreActivity.this.isActivityActive()) {
                                RestoreActivity.this.showCoverDataPromptDialog(coverTitles);
                            }
                        }
                    });
                    return;
                }
            }
            BackupStatistics.reportCoverDialog(false);
            mHandler.post(() -> showPromptIfActive());
        }
    }

    /**
     * A "stop" tag reruns the full checked restore (action 3). Otherwise old-version backups retry
     * only the failed modules (action 15), and others continue or restart the task (action 0). All
     * three run on workers.
     */
    private void onRetryButtonClick() {
        Object tag = mRetryButton.getTag();
        if (tag instanceof String && TextUtils.equals("stop", (String) tag)) {
            int errorCode = mErrorCode;
            if (errorCode != -1) {
                BackupStatistics.reportRetry(errorCode);
            }
            HandlerUtils.runOnWorker(new ActivityTask(this, 3));
        } else if (mIsFromOldVersionBackup) {
            HandlerUtils.runOnWorker(new ActivityTask(this, 15));
        } else {
            HandlerUtils.runOnWorker(new ActivityTask(this, 0));
        }
    }

    /**
     * The completion view is drawn only after the complete animation has played.
     */
    private void showCompleteStage() {
        mAnimController.setCompleteAction(() -> showRestoreComplete());
        mAnimController.playComplete();
    }

    /**
     * Runs on a worker (action 1). Message 6 is sent before the delete request, and the outcome
     * arrives later through the observers set in observeDeleteResult.
     */
    @WorkerThread
    private void deleteBackupPacket() {
        mHandler.sendEmptyMessage(6);
        if (mIsFromOldVersionBackup) {
            mDeleteViewModel.deleteOldPacket(mPackageId);
        } else {
            mDeleteViewModel.deletePacket(mPackageId);
        }
    }

    /**
     * Acts only for notification type 21. Error 21 is shown as interrupt stage 3 and returns true,
     * so initData loads only from the database. Any other non-zero code is toasted and false is
     * returned. Exceptions are logged and treated as false.
     */
    private boolean toastRestoreError() {
        try {
            Logger.d("RestoreActivity", "toastRestoreError if need");
            Intent intent = getIntent();
            if (intent == null) {
                return false;
            }
            if (intent.getIntExtra("extra_notification_type", -1) == 21) {
                int errorCode = intent.getIntExtra("restore_err_code", 0);
                Logger.d("RestoreActivity", "toastRestoreError code: " + errorCode);
                if (errorCode == 21) {
                    updateStage(3, errorCode, true, 0);
                    return true;
                }
                if (errorCode != 0) {
                    toastCheckError(errorCode);
                }
            }
        } catch (Exception e) {
            Logger.e("RestoreActivity", "toastRestoreError err: " + e.getMessage());
        }
        return false;
    }

    /**
     * The positive button shows the loading dialog and queues the delete as action 1 on a worker.
     */
    private void showDeleteDialog() {
        new NearAlertDialogBuilder(this).setTitle(getString(R$string.delete_backup_data_hint))
                .setNegativeButton(getString(R$string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setPositiveButton(getString(R$string.delete_backup_data), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                RestoreActivity.this.showLoadingDialog(false);
                HandlerUtils.runOnWorker(new ActivityTask(RestoreActivity.this, 1));
            }
        }).create().show();
    }

    /**
     * Unchecks every bean with zero failures, so startRestore(true) keeps only the failed ones.
     * For example, failure counts 0, 2, 0 leave only the second module to be resumed.
     */
    private void retryFailedModules() {
        for (BackupRestoreModuleBean bean : mDatas) {
            if (bean.getFailCount() == 0L) {
                bean.setCheck(false);
            }
        }
        Message message = Message.obtain();
        message.obj = Boolean.TRUE;
        HandlerUtils.runOnUiThread(new ActivityTask(this, 21, message));
    }

    /**
     * Requests recommendations early, because the restore is already running when the user comes
     * from a notification. Entrance 3 also takes the error code and reports the notification
     * before the database load.
     */
    private void loadFromNotification(Intent intent, int notificationType) {
        if (!mRecommendRequested) {
            mRecommendViewModel.requestRecommendApps();
            mRecommendRequested = true;
        }
        if (mEntrance == 3) {
            mErrorCode = intent.getIntExtra("extra_entrance_err_code", -1);
            BackupStatistics.reportNotificationEnter(notificationType);
        }
        HandlerUtils.runOnWorker(new ActivityTask(this, 7));
    }

    /**
     * Scrolls once per bean, and again when it reaches 100 percent, and only forward: the list
     * moves only when the row lies below the last visible item, putting it at the top.
     */
    private void scrollToModule(BackupRestoreModuleBean bean) {
        if (bean != null && (bean.getProgress() == 100 || !bean.isUpdateDataScroll)) {
            bean.isUpdateDataScroll = true;
            int index = mDatas.indexOf(bean);
            if (index > mLayoutManager.findLastVisibleItemPosition()) {
                mLayoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }

    /**
     * Created lazily so that onResume, restoreCheck and the failure link share one interceptor,
     * which onDestroy releases.
     */
    private BRInterceptor getBRInterceptor() {
        if (mBRInterceptor == null) {
            mBRInterceptor = new BRInterceptor();
        }
        return mBRInterceptor;
    }

    /**
     * Resets the animations and shows the menu, icon and restore button for choosing modules,
     * together with the currently selected size.
     */
    private void showSelectStage() {
        mAnimController.reset();
        setMenuGroupVisible(true);
        mAppIconView.setVisibility(View.VISIBLE);
        mRestoreButton.setVisibility(View.VISIBLE);
        mHintView.setText(getString(R$string.chosen_data_size, FileSizeFormatter.format(getSelectedSize())));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the titles of checked cover modules with "、" and drops the last separator, for example
     * "A、B"; no match gives an empty string.
     */
    private String getCoverModuleTitles() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).isCheck() && ModuleInfoManager.getInstance().isCoverModule(mDatas.get(i).getModuleName())) {
                builder.append(mDatas.get(i).getTitle() + "、");
            }
        }
        Logger.d("RestoreActivity", builder.toString());
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Lets worker threads hand a message code and payload to the UI thread; onHandleMessage
     * handles it there.
     */
    private void sendHandlerMessage(int what, Object obj) {
        Message message = mHandler.obtainMessage();
        message.obj = obj;
        message.what = what;
        mHandler.sendMessage(message);
    }

    /**
     * Sums the sizes of checked beans: checked sizes 300 and 700 give 1000. No checked bean gives
     * 0, which disables the restore button.
     */
    private long getSelectedSize() {
        long size = 0L;
        for (BackupRestoreModuleBean bean : mDatas) {
            if (bean.isCheck()) {
                size += bean.getSize();
            }
        }
        return size;
    }

    /**
     * Result code 2000 carries the deleted package id under "back_result" for the caller.
     */
    private void setBackResult(String packageId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("back_result", packageId);
        setResult(2000, intent.putExtras(bundle));
    }

    /**
     * Counts only beans in status 3 or 6; every other status adds nothing.
     */
    private long getRestoredSize() {
        long size = 0L;
        for (BackupRestoreModuleBean bean : mDatas) {
            if (bean.getStatus() != 3 && bean.getStatus() != 6) {
                continue;
            }
            size += bean.getSize();
        }
        return size;
    }

    /**
     * The dialog is stored in mCancelDialog so stage 4 can close it. Confirming cancels through
     * the old-version helper or through TaskStateStore with code 22 (the latter also shows
     * loading), and then queues the cancel report (action 4).
     */
    private void showCancelRestoreDialog() {
        mCancelDialog = new NearAlertDialogBuilder(this).setTitle(getString(R$string.restore_cancel_dialog_hint))
                .setNegativeButton(getString(R$string.backup_not_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setPositiveButton(getString(R$string.cancel_restore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (RestoreActivity.this.mIsFromOldVersionBackup) {
                    RestoreActivity.this.mOldVersionHelper.cancelRestore();
                } else {
                    TaskStateStore.cancelRestore(22);
                    RestoreActivity.this.showLoadingDialog(false);
                }
                HandlerUtils.runOnWorker(new ActivityTask(RestoreActivity.this, 4));
            }
        }).create();
        mCancelDialog.show();
    }

    /**
     * Lists status-5 modules that UnsupportedModuleReporter asks to report, comma-joined with the
     * trailing comma removed.
     */
    private String getUnsupportedModules() {
        StringBuilder builder = new StringBuilder();
        for (BackupRestoreModuleBean bean : mDatas) {
            if (bean.getStatus() == 5 && UnsupportedModuleReporter.INSTANCE.needReport(bean.getModuleName())) {
                builder.append(bean.getModuleName());
                builder.append(",");
            }
        }
        if (builder.length() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    /**
     * Confirming works only when the "read and understood" box is ticked; otherwise a toast asks
     * the user to tick it. A button value of 0 with the box ticked reports the checkbox event.
     */
    private void showCoverDataPromptDialog(String coverTitles) {
        Logger.d("RestoreActivity", "showCoverDataPromptDialog");
        new NearSecurityAlertDialogBuilder(this).setChecked(false).setHasCheckBox(true)
                .setCheckBoxString(getString(R$string.read_understand)).setNegativeString(R$string.cancel)
                .setPositiveString(R$string.oplus_cloud_device_backup_info_recovery)
                .setOnSelectedListener(new NearSecurityAlertDialogBuilder.OnSelectedListener() {
            @Override
            public void onSelected(int whichButton, boolean isCheck) {
                Logger.i("RestoreActivity", "whichButton : " + whichButton + ", isCheck : " + isCheck);
                if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                    BackupStatistics.reportRestorePrompt(true, true);
                } else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    if (isCheck) {
                        HandlerUtils.runOnSingleWorker(new ActivityTask(RestoreActivity.this, 16));
                        BackupStatistics.reportRestorePrompt(false, true);
                    } else {
                        RestoreActivity.this.sendHandlerMessage(7,
                                RestoreActivity.this.getString(R$string.restore_click_read));
                    }
                } else if (whichButton == 0 && isCheck) {
                    BackupStatistics.reportReadUnderstand();
                }
            }
        }).setTitle(getString(R$string.backup_recovery_cover_tips, coverTitles)).show();
    }

    /**
     * Success marks the package count as changed, returns the package id as the result and closes
     * the screen; failure only reports and toasts.
     */
    private void onDeletePacketResult(boolean success) {
        if (success) {
            DataChangeManager.INSTANCE.setBackupPacketNumChanged();
            ToastUtil.show(this, getString(R$string.delete_succeed));
            StatsReporter.reportEvent("delete_cloud_zenvevia", "cloud_zenvevia", "0");
            setBackResult(mPackageId);
            finish();
        } else {
            StatsReporter.reportEvent("delete_cloud_zenvevia", "cloud_zenvevia", "1");
            sendHandlerMessage(7, getString(R$string.delete_fail));
        }
    }

    private void showProgress() {
        RelativeLayout layout = mProgressLayout;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the UI-thread message codes: 2 refreshes the selection, 4 and 5 hide or show the
     * progress layout, 6 hides the loading dialog, and 7 toasts the String payload. Messages
     * arriving after the activity is inactive are dropped.
     */
    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        if (!isActivityActive()) {
            return;
        }
        switch (message.what) {
            case 2:
                refreshModuleSelection();
                break;
            case 4:
                hideProgress();
                break;
            case 5:
                showProgress();
                break;
            case 6:
                hideLoadingDialog();
                break;
            case 7:
                ToastUtil.show(this, (String) message.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Reopens stage updates that onTaskError had blocked.
     */
    @Override
    public void onTaskResumed(String packageId, String deviceSn, ArrayList<String> modules) {
        mCanUpdateStage = true;
    }

    /**
     * A saved bundle restores the stage, the unchecked names and the bean list and forces entrance
     * 5; otherwise the entrance comes from the intent. initView must come before initData, because
     * initData writes to mStateView.
     */
    @Override
    protected void doInitView(Bundle bundle) {
        setTitle(getResources().getString(R$string.backup_home_recovery));
        mRecommendViewModel = new ViewModelProvider(this).get(RecommendAppViewModel.class);
        if (bundle != null) {
            mCurrentStage = bundle.getInt("stage");
            mNoSelectModules = bundle.getStringArrayList("no_select_module");
            if (bundle.containsKey("save_key_mDatas")) {
                ArrayList<BackupRestoreModuleBean> savedDatas =
                        (ArrayList<BackupRestoreModuleBean>) bundle.getSerializable("save_key_mDatas");
                mDatas.clear();
                mDatas.addAll(savedDatas);
            }
            mEntrance = 5;
            Logger.d("RestoreActivity", "doInitView mCurrentStage:" + mCurrentStage);
        } else {
            mEntrance = getIntent().getIntExtra("extra_entrance", 0);
        }
        mPackageId = getIntent().getStringExtra("extra_entrance_package_id");
        mIsFromOldVersionBackup = getIntent().getBooleanExtra("is_from_old_version_backup", false);
        mEnterFromExtra = getIntent().getStringExtra("enter_from");
        Logger.d("RestoreActivity",
                "initData mEntrance:" + mEntrance + " mPackageId:" + mPackageId + " mIsFromOldVersionBackup:"
                + mIsFromOldVersionBackup + " mCurrentStage:" + mCurrentStage + " mEnterFromExtra :" + mEnterFromExtra);
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R$layout.backup_activity_restore;
    }

    /**
     * Registers the activity in ActivityStack and attaches the old-version helper before any view
     * exists; onDestroy undoes both.
     */
    @Override
    protected void onPreInit() {
        ActivityStack.INSTANCE.push(this);
        mOldVersionHelper = new OldVersionRestoreHelper();
        mOldVersionHelper.attach(this);
    }

    /**
     * Called on the listener's thread, not posted to the UI thread. Matching beans whose prepared
     * item count is -1 get status 4, and the picture module's saved burst-shot count is written
     * into its module record.
     */
    public void onDataPreparationComplete(List<BackupRestoreModuleInfo> list) {
        Logger.d("RestoreActivity", "onDataPreparationComplete");
        for (BackupRestoreModuleInfo info : list) {
            if (info.getItemCount() == -1L) {
                for (BackupRestoreModuleBean bean : mDatas) {
                    if (bean.moduleCompared(info)) {
                        bean.setStatus(4);
                    }
                }
            }
            if (info.getModule().equals("full_media_picture")) {
                String backupCShotCount = BackupSharePrefUtil.getBackupCShotCount(this);
                ModuleRecordRepository.getInstance().updatePhotoCShotInfo("full_media_picture", backupCShotCount);
            }
        }
    }

    public void onItemProgress(BackupRestoreModuleInfo info) {
        Logger.d("RestoreActivity", "onItemProgress:" + info);
        if (info == null) {
            return;
        }
        if (!mHasLargeModule) {
            String module = info.getModule();
            // Remaining time is shown only after two modules of at least 1 MB have started
            for (BackupRestoreModuleBean bean : mDatas) {
                if (TextUtils.equals(bean.getModuleName(), module) && bean.getSize() >= 1048576L) {
                    // The counter rises on every progress callback for a module of 1048576 bytes
                    // or more, so two callbacks from one such module also set the flag.
                    if (++mLargeModuleCount >= 2L) {
                        mHasLargeModule = true;
                    }
                    Logger.d("RestoreActivity", "onItemProgress large module bean:" + bean);
                    break;
                }
            }
        }
        updateModuleProgress(info);
    }

    /**
     * Ignores backup events and states that BackupTaskManager calls terminal, because onTaskEnd
     * handles the end of the task. Other states go to updateStage with toasts enabled.
     */
    public void onTotalProgress(TotalProgressBean bean) {
        Logger.d("RestoreActivity", "onTotalProgress bean:" + bean);
        if (bean != null && !bean.getBackup()) {
            if (BackupTaskManager.getInstance().isTerminateState(bean.getState())) {
                Logger.d("RestoreActivity", "======== onTotalProgress return by terminate");
                return;
            }
            updateStage(bean.getState(), bean.getErrCode(), true, bean.getProgress());
        }
    }

    /**
     * Does nothing once the task is complete. Otherwise it picks the abnormal animation depending
     * on whether preparation had finished.
     */
    public void changeAbnormalView(boolean isPrepareDone) {
        Logger.d("RestoreActivity", "changeAbnormalView isPrepareDone:" + isPrepareDone);
        if (mCurrentStage == 4) {
            Logger.d("RestoreActivity", "changeAbnormalView return by task complete");
            return;
        }
        if (isPrepareDone) {
            mAnimController.playAbnormal();
        } else {
            mAnimController.playPrepareAbnormal();
        }
    }

    /**
     * Ignores rapid repeat taps. The second cancel button closes the screen in the select stage
     * and asks for confirmation in any other stage. The restore button reports whether the backup
     * came from this device (non-empty IMEI equal to the serial) and then runs action 3.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick("RestoreActivity")) {
            return;
        }
        int id = view.getId();
        if (id == R$id.btn_complete) {
            BackupEventReporter.reportRestoreFinish();
            finish();
        } else if (id == R$id.btn_cancel2) {
            if (mCurrentStage != 6) {
                showCancelRestoreDialog();
            } else {
                finish();
            }
        } else if (id == R$id.btn_cancel) {
            onCancelButtonClick();
        } else if (id == R$id.btn_continue_retry) {
            onRetryButtonClick();
        } else if (id == R$id.btn_restore) {
            String imei = DeviceInfoUtils.getImei(this);
            boolean isCurrentDevice = !TextUtils.isEmpty(imei) && imei.equals(mDeviceSn);
            BackupStatistics.reportRestoreClick(isCurrentDevice ? "0" : "1", getUnsupportedModules());
            HandlerUtils.runOnWorker(new ActivityTask(this, 3));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete menu stays hidden until showSelectStage shows it.
        inflateMenu(R$menu.delete_backup_packet_menu);
        setMenuGroupVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters the progress listener and detaches the helper so that the task manager and
     * helper stop calling into this activity.
     */
    @Override
    public void onDestroy() {
        Logger.d("RestoreActivity", "------------onDestroy");
        ActivityStack.INSTANCE.remove(this);
        BRInterceptor interceptor = mBRInterceptor;
        if (interceptor != null) {
            interceptor.release();
        }
        unregisterProgressListener();
        mOldVersionHelper.detach();
        super.onDestroy();
    }

    /**
     * Only updates mEntrance and reports notification entries; the modules and stage already shown
     * are not reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("RestoreActivity", "onNewIntent");
        if ((mEntrance = intent.getIntExtra("extra_entrance", 0)) == 3) {
            BackupStatistics.reportNotificationEnter(intent.getIntExtra("extra_notification_type", 0));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ClickUtils.isFastClick("RestoreActivity")) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R$id.delete_backup_packet) {
            showDeleteDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queues action 2, which stores the package name and device serial in the status record on a
     * worker.
     */
    @Override
    protected void onPause() {
        super.onPause();
        HandlerUtils.runOnWorker(new ActivityTask(this, 2));
    }

    /**
     * In the select stage, reloads the move-version support list (action 5) so modules are
     * re-marked after returning.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mCurrentStage == 6) {
            HandlerUtils.runOnWorker(new ActivityTask(this, 5));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBRInterceptor().onResume();
    }

    /**
     * Saves the unchecked names, the stage and a copy of the bean list; doInitView reads all three
     * back and forces entrance 5.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle bundle) {
        Logger.d("RestoreActivity", "---------onSaveInstanceState mCurrentStage:" + mCurrentStage);
        ArrayList<String> noSelectModules = new ArrayList<>();
        for (BackupRestoreModuleBean bean : mDatas) {
            if (!bean.isCheck()) {
                noSelectModules.add(bean.getModuleName());
            }
        }
        bundle.putStringArrayList("no_select_module", noSelectModules);
        bundle.putInt("stage", mCurrentStage);
        bundle.putSerializable("save_key_mDatas", new ArrayList<>(mDatas));
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-checks for a reduce-costs tip each time the screen becomes visible; the observer set
        // in initData shows it.
        mRestoreStateViewModel.checkReduceCosts();
    }

    @Override
    public void onTaskFinish() {
        finish();
    }

    /**
     * Clears the status record, the saved restore package id and the network exemption flag, as
     * well as the recover manager, before closing.
     */
    @Override
    public void onTaskCleared(String packageId, String deviceSn, boolean isBackup) {
        StatusRepository.getInstance().deleteRecord();
        BackupEventReporter.reportRestoreClean();
        Context context = AccountProvider.getContext();
        if (context != null) {
            BackupSharePrefUtil.setNeedExemptNetworkByRestore(context, false);
            BackupSpUtils.saveRestorePackageId(this, "");
        }
        SystemRecoverManager.getInstance().clear();
        finish();
    }

    @Override
    public void onTaskError(String errorCode, String packageId, ArrayList<String> modules) {
        // Integer.parseInt throws NumberFormatException for a non-numeric code. The error view is
        // drawn before updates are blocked, so it stays until onTaskResumed.
        updateStage(3, Integer.parseInt(errorCode), true, 0);
        mCanUpdateStage = false;
    }

    @Override
    public void onTaskMessage(String packageId, String deviceSn, String message) {}

    @Override
    public Context getHostContext() {
        return null;
    }

    @Override
    protected boolean hasCustomToolbar() {
        return false;
    }

    @Override
    public boolean isBackupTask() {
        return false;
    }

    @Override
    public ArrayList<String> getCheckedModules() {
        return null;
    }

    @Override
    public void onTaskPrepared(BRViewCallback.TaskInfo taskInfo) {}

    @Override
    public void onModuleItemsLoaded(BRViewCallback.TaskInfo taskInfo, ArrayList<BackUpModuleView.ModuleItemViewData> list) {}

    @Override
    public void onModuleSizeGained(BRViewCallback.TaskInfo taskInfo) {}

    @Override
    public void onTaskResult(String packageId, boolean success, String message) {}

    /**
     * Holds the activity weakly so the manager's registration does not keep a destroyed activity
     * alive. Progress events are copied into messages and run on the UI thread as actions 18 and
     * 19.
     */
    private static class ProgressListener extends BRProgressListener {
        WeakReference<RestoreActivity> activityRef;

        public ProgressListener(RestoreActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Hides loading and closes the activity for every code except 29, where the failure view
         * from onHandleBRError stays on screen.
         */
        @Override
        public void onTaskEnd(int code) {
            RestoreActivity activity = activityRef.get();
            if (activity != null && activity.isActivityActive()) {
                activity.hideLoadingDialog();
                if (code != 29) {
                    activity.finish();
                }
            }
        }

        @Override
        public void onTotalProgress(boolean isBackup, int state, int errCode, int progress) {
            RestoreActivity activity = activityRef.get();
            if (activity != null && activity.isActivityActive()) {
                Message message = Message.obtain();
                message.obj = new TotalProgressBean(isBackup, state, errCode, progress);
                HandlerUtils.runOnUiThread(new ActivityTask(activity, 18, message));
            }
        }

        @Override
        public void onItemProgress(BackupRestoreModuleInfo info) {
            RestoreActivity activity = activityRef.get();
            if (activity != null && activity.isActivityActive()) {
                Message message = Message.obtain();
                message.obj = info;
                HandlerUtils.runOnUiThread(new ActivityTask(activity, 19, message));
            }
        }

        @Override
        public void onDataPreparationComplete(List<BackupRestoreModuleInfo> list) {
            RestoreActivity activity = activityRef.get();
            if (activity != null && activity.isActivityActive()) {
                activity.onDataPreparationComplete(list);
            }
        }

        @Override
        public void onRefresh() {}
    }

    /**
     * Runs one of the activity's actions, selected by an action code, while holding the activity weakly.
     */
    private static class ActivityTask extends WeakActivityTask<RestoreActivity> {
        /**
         * Selects the branch in onRun; -1 matches no case.
         */
        int action = -1;
        /**
         * Carries the payload for actions 18, 19 and 21, and is null for tasks built with the
         * two-argument constructor.
         */
        Message message;

        ActivityTask(RestoreActivity activity, int action) {
            super(activity);
            this.action = action;
        }

        /**
         * Action 15: reports the retry with the stored interrupt reason, then restarts with only
         * the failed modules if the retry conditions pass.
         */
        private void retryFailed(RestoreActivity activity) {
            SyncStatusBean bean = StatusRepository.getInstance().queryRecord();
            if (bean != null) {
                BackupStatistics.reportRetry(bean.getInterruptReason());
            }
            if (activity.checkRestoreCondition(true)) {
                activity.retryFailedModules();
            }
        }

        /**
         * Action 3: runs the full check chain on this worker and then makes the restore button
         * clickable again on the UI thread.
         */
        private void restoreWithCheck(RestoreActivity activity) {
            activity.restoreCheck();
            if (activity.isActivityActive()) {
                activity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.mRestoreButton.setClickable(true);
                    }
                });
            }
        }

        /**
         * Action 0: with a status record it reports the retry. Without one it first starts a new
         * resumed restore, and then it continues the task if the retry conditions pass and the
         * activity is still active.
         */
        private void continueOrRestart(RestoreActivity activity) {
            SyncStatusBean bean = StatusRepository.getInstance().queryRecord();
            if (bean != null) {
                BackupStatistics.reportRetry(bean.getInterruptReason());
            } else {
                activity.checkAndStartRestore(true);
            }
            if (activity.checkRestoreCondition(true) && activity.isActivityActive()) {
                activity.continueRestore();
            }
        }

        /**
         * Action 7: falls back to the stored package id, loads from the database and listens for
         * progress. An entry from call-from 6 then replays the stored error through
         * onHandleBRError.
         */
        private void loadData(RestoreActivity activity) {
            if (TextUtils.isEmpty(activity.mPackageId)) {
                activity.mPackageId = StatusRepository.getInstance().getPkgId();
            }
            activity.loadDataByDatabase();
            if (activity.isActivityActive()) {
                activity.registerProgressListener();
                if (activity.mGuideCallFrom == 6) {
                    activity.onHandleBRError(activity.mErrorCode);
                }
            }
        }

        /**
         * Action 5: loads the support list for mMoveVersion before updateModuleSupport marks
         * modules against it.
         */
        private void loadModuleSupport(RestoreActivity activity) {
            MoveVersionSupport.getInstance().loadSupportList(activity.mMoveVersion);
            if (activity.isActivityActive()) {
                activity.updateModuleSupport();
            }
        }

        /**
         * Runs on whichever thread the task was posted to. Actions 0 to 8, 15 and 16 are posted to
         * workers, and 18 to 21 to the UI thread. The UI actions check that the activity is active
         * and that the message payload is present before using it.
         */
        @Override
        public void onRun(RestoreActivity activity) {
            switch (action) {
                case 0:
                    continueOrRestart(activity);
                    break;
                case 1:
                    if (activity.isActivityActive()) {
                        activity.deleteBackupPacket();
                    }
                    break;
                case 2:
                    StatusRepository.getInstance().setPackageAndDeviceSn(false, activity.mPackageName, activity.mDeviceSn);
                    break;
                case 3:
                    restoreWithCheck(activity);
                    break;
                case 4:
                    activity.reportCancelRestore();
                    break;
                case 5:
                    loadModuleSupport(activity);
                    break;
                case 6:
                    activity.loadDataByNetwork();
                    break;
                case 7:
                    loadData(activity);
                    break;
                case 8:
                    activity.startOldVersionRestore();
                    break;
                case 15:
                    retryFailed(activity);
                    break;
                case 16:
                    activity.checkAndStartRestore(false);
                    break;
                case 18:
                    if (activity.isActivityActive()) {
                        Message msg = message;
                        if (msg != null) {
                            Object obj = msg.obj;
                            if (obj != null) {
                                activity.onTotalProgress((TotalProgressBean) obj);
                            }
                        }
                    }
                    break;
                case 19:
                    if (activity.isActivityActive()) {
                        Message msg = message;
                        if (msg != null) {
                            Object obj = msg.obj;
                            if (obj != null) {
                                activity.onItemProgress((BackupRestoreModuleInfo) obj);
                            }
                        }
                    }
                    break;
                case 20:
                    if (activity.isActivityActive()) {
                        activity.showNoSpaceDialog();
                    }
                    break;
                case 21:
                    if (activity.isActivityActive()) {
                        Message msg = message;
                        if (msg != null) {
                            Object obj = msg.obj;
                            if (obj != null) {
                                activity.startRestore((Boolean) obj);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Used when the action needs a payload, such as progress data or the isResume flag for
         * startRestore.
         */
        ActivityTask(RestoreActivity activity, int action, Message message) {
            super(activity);
            this.action = action;
            this.message = message;
        }
    }
}
