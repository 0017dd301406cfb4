/*
 * Backs the cloud backup home page by exposing LiveData for the timing-backup switch, the
 * backup/restore state, the option summary and several refresh triggers. Most loads run on a
 * background thread and publish with postValue; the backup state is instead set from the main
 * thread. The timing-backup value starts null and stays null until loadTimingBackupState posts it,
 * and until then refreshBackupOptions and onBackupInfoChanged do nothing. A switch change closes
 * the backupSwitchEnabled gate until SwitchManager reports a result, and onBackupInfoChanged also
 * does nothing while that gate is closed.
 */
package com.heytap.cloud.backup.vm;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import backup.api.BackupQueryFacade;
import utils.CloudLog;
import app.operation.OperationFacade;
import app.settings.SwitchStateConstants;
import app.backup.state2.BackupRestoreMainStateTransform;
import app.config4.ModuleConfigManager;

import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.R;
import com.heytap.cloud.backup.bean.BackupRestoreMainState;
import com.heytap.cloud.backup.bean.BackupRestoreViewEntity;
import com.heytap.cloud.backup.bean.PreBackupData;
import com.heytap.cloud.backup.util.BackupGetInstalledAppTips;
import com.heytap.cloud.backup.util.WxGuideHelper;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.server.config.module.backup.bean.category.BackupRestoreOpt;
import com.heytap.cloud.server.config.module.url.WebUrlConstants;

import peldavan.SwitchManager;
import peldavan.SwitchResultListener;
import com.heytap.cloud.switchmodule.bean.SwitchResult;
import thread.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class CloudBackupHomePageViewModel extends AndroidViewModel {
    /**
     * Gate for timing-backup switch changes: false from the moment setAutoBackupSwitch accepts a
     * change until the listener's onResult runs, on success or failure.
     */
    private boolean backupSwitchEnabled = true;
    /**
     * Lets refreshBackupRestoreState send the status tracking event once; setStateReported(false)
     * allows one more report.
     */
    private boolean stateReported = false;

    /**
     * Holds null until initBackupSwitch posts a value, so callers can tell "not loaded yet" apart
     * from "off".
     */
    private final MediatorLiveData<Boolean> timingBackupEnabled;

    private final MutableLiveData<BackupRestoreMainState> backupState;
    private final MutableLiveData<CharSequence> optionSummary;

    private final MutableLiveData<PreBackupData> pendingStateLiveData;
    /**
     * This trigger and the installed-app trigger post a fresh Object each time, so every post is a
     * distinct value that observers react to.
     */
    private final MutableLiveData<Object> refreshTrigger;
    private final MutableLiveData<Object> installedAppTrigger;
    private final BackupRestoreMainStateTransform stateResolver;

    public CloudBackupHomePageViewModel(@NonNull Application application) {
        super(application);
        timingBackupEnabled = new MediatorLiveData<>();
        backupState = new MutableLiveData<>();
        optionSummary = new MutableLiveData<>();
        pendingStateLiveData = new MutableLiveData<>();
        refreshTrigger = new MutableLiveData<>();
        installedAppTrigger = new MutableLiveData<>();
        stateResolver = new BackupRestoreMainStateTransform();
    }

    public LiveData<CharSequence> getOptionSummary() {
        return optionSummary;
    }

    public LiveData<BackupRestoreMainState> getBackupState() {
        return backupState;
    }

    public LiveData<Object> getRefreshTrigger() {
        return refreshTrigger;
    }

    public void refreshSubSwitchStates() {
        ThreadUtils.runInBackground(this::loadSubSwitchStates);
    }

    public LiveData<Boolean> getTimingBackupEnabled() {
        return timingBackupEnabled;
    }

    /**
     * Live info from the core manager wins; otherwise the main entity of the last resolved state
     * is used, then its secondary entity, and null if no state has been set.
     */
    public BackupRestoreViewEntity getCurrentViewEntity() {
        BackupRestoreInfo current = BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo();
        if (current != null) {
            return new BackupRestoreViewEntity(current);
        }
        BackupRestoreMainState state = backupState.getValue();
        if (state == null) {
            return null;
        }
        BackupRestoreViewEntity main = state.getMainEntity();
        return main != null ? main : state.getSecondaryEntity();
    }

    public LiveData<Object> getInstalledAppTrigger() {
        return installedAppTrigger;
    }

    public void loadTimingBackupState() {
        ThreadUtils.runInBackground(this::initBackupSwitch);
    }

    public boolean isBackupBusy() {
        return BackupRestoreCoreManager.INSTANCE.isBackupRunning();
    }

    /**
     * Each call creates its own LiveData; an exception while reading the config posts "" instead
     * of a URL.
     */
    public LiveData<String> getKnowMoreUrl() {
        MutableLiveData<String> result = new MutableLiveData<>();
        ThreadUtils.runInBackground(() -> loadKnowMoreUrl(result));
        return result;
    }

    public void refreshBackupOptions() {
        // Skipped until the switch state has loaded, so the summary is never built before the page
        // knows the timing-backup value.
        if (timingBackupEnabled.getValue() == null) {
            return;
        }

        BackupRestoreLog.i("CloudBackupHomePageViewModel", "refreshBackupOptions isOpen = " + timingBackupEnabled.getValue());
        ThreadUtils.runInBackground(this::loadBackupOptions);
    }

    public void onBackupInfoChanged(@Nullable BackupRestoreInfo info) {
        if (timingBackupEnabled.getValue() == null) {
            return;
        }

        BackupRestoreLog.i("CloudBackupHomePageViewModel", "BackupSwitchEnabled =" + backupSwitchEnabled);
        if (!backupSwitchEnabled) {
            return;
        }

        // The value is read here on the calling thread and handed to the background task as a
        // plain boolean.
        boolean autoBackupIsOpen = timingBackupEnabled.getValue();
        ThreadUtils.runInBackground(() -> refreshBackupRestoreState(autoBackupIsOpen, info));
    }

    public void notifyInstalledAppChanged() {
        installedAppTrigger.postValue(new Object());
    }

    /**
     * Ignored while an earlier change is still waiting for its result. Checked maps to
     * stateOpenAll and unchecked to stateClose.
     */
    public void setAutoBackupSwitch(Activity activity, boolean isChecked) {
        BackupRestoreLog.i("CloudBackupHomePageViewModel", "setAutoBackupSwitch mBackupSwitchEnabled=" + backupSwitchEnabled + ",isChecked=" + isChecked);
        if (!backupSwitchEnabled) {
            return;
        }

        // Closing the gate before scheduling the change makes a second toggle issued before the
        // result a no-op.
        backupSwitchEnabled = false;
        int state = isChecked ? SwitchStateConstants.stateOpenAll : SwitchStateConstants.stateClose;

        ThreadUtils.runDelayed(() -> enableTimingBackup(state, activity, isChecked));
    }

    public void setStateReported(boolean isReported) {
        stateReported = isReported;
    }

    public LiveData<Boolean> getInstalledAppTips() {
        MutableLiveData<Boolean> installedAppTips = new MutableLiveData<>();
        ThreadUtils.runInBackground(() -> loadInstalledAppTips(installedAppTips));
        return installedAppTips;
    }

    /**
     * Only a weak reference crosses into the background task, so a closed activity is not kept
     * alive by it.
     */
    private void runAutoBackupAction(WeakReference<Activity> activityReference) {
        ThreadUtils.runInBackground(() -> triggerWeChatBackup(activityReference));
    }

    private SwitchResultListener getSetSwitchListener(Activity activity, final boolean isChecked) {
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        return new SwitchResultListener() {
            @Override
            public void onResult(@NonNull String switchName, @NonNull SwitchResult result) {
                boolean isSuccess = result.isSuccess();
                // Reopened for both success and failure, so a failed change does not lock the
                // switch.
                backupSwitchEnabled = true;
                if (isSuccess) {
                    // The LiveData changes only on success, so on failure observers keep the old
                    // value.
                    timingBackupEnabled.postValue(isChecked);
                    BackupRestoreLog.i("CloudBackupHomePageViewModel", "getSetSwitchListener isChecked=" + isChecked + ", onSuccess");
                    if (isChecked) {
                        runAutoBackupAction(activityWeakReference);
                    }
                } else {
                    BackupRestoreLog.i("CloudBackupHomePageViewModel", "getSetSwitchListener isChecked=" + isChecked + ", onFail");
                }
            }
        };
    }

    private static void triggerWeChatBackup(WeakReference<Activity> activityReference) {
        Activity activity = activityReference.get();
        WxGuideHelper helper = WxGuideHelper.INSTANCE;
        // The activity is cast to AppCompatActivity, so a non-null activity here must be one; if
        // it has already been collected, the scene is skipped.
        if (activity != null && helper.needCheckSpaceNotEnoughForWx()) {
            OperationFacade.INSTANCE.triggerScene((AppCompatActivity) activity, "backupTriggerWithWeChat", 0L, null, false);
        }

        // These two helper calls run even when the activity is gone.
        helper.markBackupAllWxGuideShown();
        helper.checkAndAutoOpenWxItem();
    }

    /**
     * Copies each server-side option switch into BackupOptMgr and then fires refreshTrigger; the
     * trigger fires even when the map is null, so observers still redraw.
     */
    private void loadSubSwitchStates() {
        Map<String, Boolean> subSwitchMap = BackupQueryFacade.INSTANCE.getBackupOptionSwitches();
        if (subSwitchMap != null) {
            BackupRestoreLog.d("CloudBackupHomePageViewModel", "getBackupSubSwitchInheritState, subSwitchMap = " + subSwitchMap);
            for (Map.Entry<String, Boolean> entry : subSwitchMap.entrySet()) {
                BackupOptMgr.INSTANCE.setSwitch(entry.getKey(), entry.getValue());
            }
        } else {
            BackupRestoreLog.e("CloudBackupHomePageViewModel", "getBackupSubSwitchInheritState, subSwitchMap is null");
        }

        refreshTrigger.postValue(new Object());
    }

    private void initBackupSwitch() {
        boolean isOpen = SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled");
        CloudLog.d("CloudBackupHomePageViewModel", "initBackupSwitch isOpen=" + isOpen);
        // Skips a repeated post when the value is unchanged; a null current value always leads to
        // a post.
        if (timingBackupEnabled.getValue() != null && timingBackupEnabled.getValue() == isOpen) {
            return;
        }

        timingBackupEnabled.postValue(isOpen);
    }

    private static void loadKnowMoreUrl(MutableLiveData<String> data) {
        try {
            String url = ModuleConfigManager.INSTANCE.getWebUrl(WebUrlConstants.UrlType.AUTO_BACKUP_KNOWN_MORE);
            data.postValue(url);
        } catch (Exception e) {
            BackupRestoreLog.e("CloudBackupHomePageViewModel", "loadAutoBackupKnowMoreUrl failed: " + e.getMessage());
            data.postValue("");
        }
    }

    /**
     * Counts the selected supported options and formats "selected of total"; for example, 3
     * selected out of 10 passes "3" and "10" to the string resource.
     */
    private void loadBackupOptions() {
        List<BackupRestoreOpt> supportedOptions = BackupOptMgr.INSTANCE.getSupportedOptList();
        int allSize = supportedOptions.size();
        int status = 0;
        for (BackupRestoreOpt model : supportedOptions) {
            if (model.isSelect()) {
                status++;
            }
        }

        String total = getApplication().getString(R.string.cloud_zenvevia_home_number, String.valueOf(status), String.valueOf(allSize));
        optionSummary.postValue(total);
    }

    /**
     * Uses setValue, which LiveData requires on the main thread, so callers reach this through
     * runOnMainThread.
     */
    private void postBackupState(BackupRestoreMainState state) {
        backupState.setValue(state);
    }

    private void refreshBackupRestoreState(boolean isOpen, BackupRestoreInfo data) {
        BackupRestoreLog.i("CloudBackupHomePageViewModel", "refreshBackupRestoreState isOpen = " + isOpen + ",data=" + data);
        // Maps the raw info and the switch state to the page state on a background thread before
        // handing it to the main thread.
        BackupRestoreMainState state = stateResolver.transform(data, isOpen);

        // Tracks only the first resolved state until stateReported is cleared again.
        if (!stateReported) {
            BackupTrackUtil.INSTANCE.trackBackupStatus(isOpen, state);
            stateReported = true;
        }

        ThreadUtils.runOnMainThread(() -> postBackupState(state));
    }

    private void enableTimingBackup(int state, Activity activity, boolean isChecked) {
        SwitchManager.getInstance().setSwitch("timing_backup_enabled", state, true, getSetSwitchListener(activity, isChecked));
    }

    /**
     * Checks off the main thread whether the installed-app tip should show and posts the boolean
     * into the caller's LiveData.
     */
    private static void loadInstalledAppTips(MutableLiveData<Boolean> tips) {
        boolean shouldShowInstalledAppTips = BackupGetInstalledAppTips.Companion.shouldShowTip();
        BackupRestoreLog.i("CloudBackupHomePageViewModel", "showInstalledAppTips " + shouldShowInstalledAppTips);
        tips.postValue(shouldShowInstalledAppTips);
    }
}
