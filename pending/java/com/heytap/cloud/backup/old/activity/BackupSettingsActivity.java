/*
 * Drives the cloud backup settings screen, which has a backup switch, a manual-backup entry and a
 * category listing the devices that have cloud backups. On each resume, LoadSpaceInfoTask fetches
 * space data and popup configuration through HandlerUtils.execute, stores them in spaceResult and
 * advConfig, and then calls refreshSwitchSummary on the UI thread to pick the switch summary.
 * refreshDeviceList, which needs both network and login, runs DeviceInfoLoader; it calls
 * requestDeviceList for the blocking request and posts updateDevicePreferences to rebuild the
 * category. A switch toggle goes through a permission request, then either starts a login or
 * changes the switch state through SwitchManagerProvider. onInitPreferences must bind the
 * preferences before initData, because the summary and list code read those fields.
 */
package com.heytap.cloud.backup.old.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.baseutils.ResponseReleaser;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.ContextUtils;
import com.cloud.base.commonsdk.baseutils.IntentChecker;
import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.ToastUtil2;
import com.cloud.base.commonsdk.baseutils.tack3.CloudTrackEvent;
import com.cloud.base.commonsdk.baseutils.ActivityJumpUtils;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import utils.WebUtils;
import cloud.zenberix.request.PermissionRequest;
import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.base.commonsdk.protocol.devicemanager.GetUserDeviceResponse;
import com.cloud.base.commonsdk.protocol.operation.GetSpaceAndLastBackupsTimeResponse.GetSpaceAndLastBackupsTimeResult;
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment;
import com.cloud.base.commonsdk.syncmanager.agent.ModuleNameMapper;
import com.cloud.base.commonsdk.widget.preference.PeldaVanPreference;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backup.preference.CloudDeviceInfoPreference;
import com.heytap.cloud.backup.preference.CloudPreference;
import com.heytap.cloud.privacy.BasePreferenceFragment;
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity;
import com.heytap.cloud.cloudswitch.bean.SwitchAction;
import com.heytap.cloud.cloudswitch.bean.UserAction;
import com.heytap.cloud.webext.CloudWebExtActivity;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.preference.NearJumpPreference;
import com.heytap.nearx.uikit.widget.preference.NearPreferenceCategory;
import com.platform.usercenter.tech_support.visit.annotation.VisitPage;

import advert.AdvertUtils;
import advert.BackupPopupConfig;

import app.support.AppContextHolder;
import n1.AppEnvironment;

import backupstate.BackupStateManager;

import peldavan.SwitchKeys;
import peldavan.SwitchManagerProvider;
import peldavan.SwitchState;

import db.BackupSummaryTexts;

import device.DeviceNameUtils;

import entry.ActivityHelper;

import logging.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import peldavan.LoginCallback;
import account.LoginManager;

import permissioncallback.PermissionCallback;

import appcontext.AppContextProvider;

import com.heytap.cloud.commonbase.utils.ReflectUtils;

import region.RegionUtils;

import m3.BackupDeviceRequester;

import session.SessionIdGenerator;

import o9.ColorClickableSpan;

import m2.BackupStatistics;

import okhttp3.Response;

import stats.StatsReporter;

import switchaction.SwitchActionParams;

import switchbinder.SwitchPreferenceBinder;

import switchkey.SwitchKeyMapper;

import sync.SwitchSyncNotifier;

import unit.UnitHolder;

/**
 * 云备份的首页
 */
@VisitPage(pid = "backup_old", desc = "云备份")
public class BackupSettingsActivity extends BaseSupportPreferenceActivity implements
        Preference.OnPreferenceChangeListener {
    private static final String TAG = "BackupSettingsActivity";

    /**
     * Bundle key under which curRecoveryDevice is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_CUR_RECOVERY_DEVICE = "KEY_CUR_RECOVERY_DEVICE";

    /**
     * Category from the preference XML that holds one CloudDeviceInfoPreference per backed-up
     * device; it is looked up in initData.
     */
    private NearPreferenceCategory deviceInfoCategory;
    /**
     * Tracks the device preferences added to the category, so each rebuild can remove exactly
     * those before adding new ones.
     */
    private List<CloudDeviceInfoPreference> deviceInfoPreferences;
    /**
     * The backup switch; refreshSwitchSummary and updateBackupDaysSummary rewrite its summary, and
     * this activity receives its change events.
     */
    private PeldaVanPreference peldaVanPreference;
    private NearJumpPreference manualBackupPreference;
    private CloudPreference backupSummaryPreference;
    /**
     * Restored from saved state in onCreate and saved back only when it is non-empty.
     */
    private String curRecoveryDevice;
    /**
     * Wall-clock time in onCreate; onDestroy reports the elapsed milliseconds as the page
     * duration.
     */
    private long createTime;
    /**
     * Written by LoadSpaceInfoTask and read on the UI thread. It stays null until the first load
     * finishes, and every reader treats null as "no space data".
     */
    private GetSpaceAndLastBackupsTimeResult spaceResult; // 获取备份状态、上一次备份的信息
    /**
     * Also null until the first LoadSpaceInfoTask run; a null config or a blank field makes the
     * dialog and the summary fall back to default strings and the upgrade page.
     */
    private BackupPopupConfig advConfig; // 广告配置
    /**
     * Holds at most one storage dialog. A showing one is dismissed before it is replaced, and
     * again in onDestroy.
     */
    private AlertDialog storageDialog;
    /**
     * Makes sure the "backup_adv_view" exposure is reported at most once per activity instance,
     * whichever summary variant is shown first.
     */
    private boolean advTrackSent = false;


    /**
     * Called from requestDeviceList, which runs off the UI thread, so the removal is posted with
     * runOnUiThread because preference changes belong on the UI thread.
     */
    private void removeOldDevicePreferences() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "removeOldDataBeforeReq");
                for (CloudDeviceInfoPreference infoPreference : deviceInfoPreferences) {
                    if (infoPreference != null) {
                        deviceInfoCategory.removePreference(infoPreference);
                    }
                }
                deviceInfoPreferences.clear();
            }
        });
    }

    /**
     * Runs inside DeviceInfoLoader and blocks on the network. It returns an empty list when the
     * activity is destroyed, the response is null or non-200, the body can't be parsed, or the
     * server reports failure. Otherwise it returns the server's devices minus those whose backup
     * list is empty.
     */
    private List<GetUserDeviceResponse.DeviceEntity> requestDeviceList() {
        List<GetUserDeviceResponse.DeviceEntity> deviceInfos = new ArrayList<>();

        removeOldDevicePreferences();

        Response response = BackupDeviceRequester.requestUserDevices(context, true);
        // If the activity died while the request was running, the response is closed and nothing
        // is parsed. Every non-null response is closed on every path out of this method.
        if (isDestroyed()) {
            ResponseReleaser.close(response);
            return deviceInfos;
        }
        if (response != null) {
            int code = response.code();
            if (Logger.DEBUG) {
                Logger.debug(TAG, "requestRecoveryDeviceInfo() response code = " + code);
            }
            if (code == 200) {
                // The body is decrypted and parsed into GetUserDeviceResponse; a null result falls
                // through to an empty list without a toast.
                GetUserDeviceResponse getUserDeviceRsp = (GetUserDeviceResponse) CommonResponse.fromEncryptJson(
                        response.body(),
                        new TypeToken<GetUserDeviceResponse>() {
                        }.getType());

                if (getUserDeviceRsp != null) {
                    if (getUserDeviceRsp.isSuccessful()) {
                        // 获取到的deviceInfos就是所有设备的信息
                        List<GetUserDeviceResponse.DeviceEntity> deviceData = getUserDeviceRsp.mDeviceDatas;
                        if (deviceData != null) {
                            // All devices are copied first, and the empty ones are then removed
                            // from the copy while the response's own list is iterated, so the
                            // iterated list is never modified.
                            deviceInfos.addAll(deviceData);
                            for (GetUserDeviceResponse.DeviceEntity deviceEntity : getUserDeviceRsp.mDeviceDatas) {
                                if (deviceEntity != null) {
                                    //若条目无备份数据，则从列表中删除
                                    List<GetUserDeviceResponse.BackupDetailEntity> entityList = deviceEntity.getBackupList();
                                    // Only a non-null, empty backup list drops the device; for
                                    // example [] is removed, while a null list keeps the device.
                                    if (entityList != null && entityList.size() <= 0) {
                                        deviceInfos.remove(deviceEntity);
                                        Logger.debug(TAG, "data null remove it : " + deviceEntity.toString());
                                    }
                                }
                            }
                        }
                    } else if (Logger.DEBUG) {
                        Logger.debug(TAG, "requestRecoveryDeviceInfo() errorCode = "
                                + getUserDeviceRsp.getErrCode() + ", errorMsg = " + getUserDeviceRsp.getErrMsg());
                    }
                }
            } else {
                // Only non-200 codes reach the error handler; a 200 response with an unsuccessful
                // body is only logged in debug builds.
                dealErrorResponse2(response);
            }

            ResponseReleaser.close(response);
        }

        return deviceInfos;
    }

    /**
     * Called from the worker thread, so every visible reaction is posted to handler. Code 222
     * updates the public key from the body without a toast, 403 is passed to handleErrorCode, and
     * any other code shows the generic server error toast.
     */
    private void dealErrorResponse2(Response response) {
        if (isDestroyed()) {
            return;
        }
        if (response == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.showTextToast(context, getString(R.string.error_server));
                }
            });
            return;
        }
        final int code = response.code();
        if (code == 222) {
            // 服务端要求更新公钥
            try {
                // Reads the whole body as bytes; the caller closes the response afterwards. An
                // IOException is only logged, so the key is left as it was.
                com.cloud.base.commonsdk.baseutils.PublicKeyUtils.updatePublicKey(context, response.body().bytes());
            } catch (IOException e) {
                Logger.error(TAG, "updatePublicKey failed. error = " + e.getMessage());
            }
        } else if (code == 403) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleErrorCode(code);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.showTextToast(context, getString(R.string.error_server));
                }
            });
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "dealErrorResponse() code = " + code);
        }
    }

    /**
     * Marks the single entry with the largest latest-backup date. Because the comparison is
     * strict, ties keep the earlier index: dates [5, 9, 9] mark index 1. A null or empty list does
     * nothing.
     */
    private void markLatestDevice(List<GetUserDeviceResponse.DeviceEntity> deviceInfos) {
        if (deviceInfos != null && !deviceInfos.isEmpty()) {
            int index = 0;
            long originTime = deviceInfos.get(0).getLatestBackupDate();
            for (int i = 1; i < deviceInfos.size(); i++) {
                long newTime = deviceInfos.get(i).getLatestBackupDate();
                if (newTime > originTime) {
                    originTime = newTime;
                    index = i;
                }
            }
            deviceInfos.get(index).setLatestUpdate(true);
        }
    }

    /**
     * Each advert value is used only when advConfig exists, the field is non-empty and adverts are
     * enabled; otherwise default strings are used. The jump target needs both package and class,
     * and the track id is taken only together with them.
     */
    private void showStorageFullDialog() {
        String content = advConfig != null && !TextUtils.isEmpty(advConfig.dialogContent) && AdvertUtils.isAdvertEnabled()
                ? advConfig.dialogContent : getString(R.string.cloud_zenvevia_dialog_storage_not_enough_prompt);

        String btnText = advConfig != null && !TextUtils.isEmpty(advConfig.dialogButtonText) && AdvertUtils.isAdvertEnabled()
                ? advConfig.dialogButtonText : getString(R.string.cloud_level_up);

        String trackId = null;
        String pkgName = null;
        String clsName = null;

        if (advConfig != null && !TextUtils.isEmpty(advConfig.dialogPkgName)
                && !TextUtils.isEmpty(advConfig.dialogClsName) && AdvertUtils.isAdvertEnabled()) {
            pkgName = advConfig.dialogPkgName;
            clsName = advConfig.dialogClsName;
            trackId = advConfig.dialogTrackId;
        }

        if (storageDialog != null && storageDialog.isShowing()) {
            storageDialog.dismiss();
        }

        // Final copies are needed because the dialog lambdas capture these locals.
        String finalTrackId = trackId;
        String finalPkgName = pkgName;
        String finalClsName = clsName;

        storageDialog = AdvertUtils.createStorageDialog(this, content, btnText, R.color.os11_jump_text_color,
                (dialog, which) -> onAdvDialogPositive(finalTrackId, finalPkgName, finalClsName,
                        dialog, which), (dialog, which) -> onAdvDialogNegative(finalTrackId, dialog,
                        which));

        storageDialog.show();

        // Exposure is reported with a null track id when no advert target was chosen.
        StatsReporter.trackExposure("backup_adv_pop_view", "backup",
                trackId, null);
    }

    /**
     * Chooses one of three summaries, in this order: switch on and storage full gives a clickable
     * upgrade prompt; switch off with the thirty-day flag set gives a days-since-backup text;
     * anything else, including no space data yet, gives the default summary. It returns early if
     * the switch isn't bound yet.
     */
    private void refreshSwitchSummary() {
        if (peldaVanPreference == null) {
            return;
        }

        if (peldaVanPreference.isChecked() && spaceResult != null && spaceResult.spaceFull) {
            String advBtnTxt = advConfig != null && !TextUtils.isEmpty(advConfig.summaryButtonText) && AdvertUtils.isAdvertEnabled()
                    ? advConfig
                    .summaryButtonText : getString(R.string.backup_upgrade_cloud_elrerel);
            // The button text is formatted into the prompt and then found again with indexOf so
            // that only that part becomes clickable. For example, with "Storage full. Upgrade" and
            // "Upgrade", start is 14 and end is 21.
            String total = getString(R.string.cloud_zenvevia_switch_storage_not_enough_prompt, advBtnTxt);
            SpannableString ss = new SpannableString(total);
            final int primaryColor = getColor(R.color.cl_007AFF);
            final int colorSecondary = getColor(R.color.cl_33007AFF);
            final int start = total.indexOf(advBtnTxt);
            final int end = start + advBtnTxt.length();

            String trackId = null;
            String pkgName = null;
            String clsName = null;
            if (advConfig != null && !TextUtils.isEmpty(advConfig.summaryPkgName)
                    && !TextUtils.isEmpty(advConfig.summaryClsName) && AdvertUtils.isAdvertEnabled()) {
                pkgName = advConfig.summaryPkgName;
                clsName = advConfig.summaryClsName;
                trackId = advConfig.summaryTrackId;
            }

            String finalTrackId = trackId;
            String finalPkgName = pkgName;
            String finalClsName = clsName;
            // A click reports the advert click, then opens the advert target if both package and
            // class are set; otherwise it opens the web upgrade page.
            ss.setSpan(new ColorClickableSpan(primaryColor, colorSecondary) {
                @Override
                public void onClick(@NonNull View widget) {
                    StatsReporter.trackClick("backup_adv_click", "backup",
                            finalTrackId, null);

                    if (!TextUtils.isEmpty(finalPkgName) && !TextUtils.isEmpty(finalClsName)) {
                        AdvertUtils.openAdvertTarget(BackupSettingsActivity.this, finalPkgName,
                                finalClsName);
                    } else {
                        // 包名和类名无效时，跳转空间升级页面
                        String spaceUrl = DefaultURLFactory.getInstance().getWebPayUrl("back_refresh");
                        WebUtils.openWebActivity(BackupSettingsActivity.this,
                                CloudWebExtActivity.class, spaceUrl, "");
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            peldaVanPreference.setSummary(ss);

            // The last argument tells the variants apart: 1 for the storage-full prompt and 2 for
            // the not-backed-up text.
            if (!advTrackSent) {
                StatsReporter.trackExposure("backup_adv_view", "backup",
                        trackId, 1);
                advTrackSent = true;
            }

            return;
        }

        if (!peldaVanPreference.isChecked() && spaceResult != null && spaceResult.lastBackupsThirtyDay) {

            // The day count from the server is converted to a string and inserted into the format.
            String total = getString(R.string.cloud_zenvevia_time_not_backup, "" + spaceResult.lastTimeTodayFrom);
            peldaVanPreference.setSummary(total);

            if (!advTrackSent) {
                StatsReporter.trackExposure("backup_adv_view", "backup",
                        null, 2);
                advTrackSent = true;
            }

            return;
        }

        updateBackupDaysSummary();
    }

    /**
     * Must run on the UI thread. It is posted there by DeviceInfoLoader and is called directly by
     * onPeldaVanChanged. It removes the old rows first, then handles three cases: null reports
     * zero counts, clears stored devices and blanks the title; empty does the same but reports the
     * real counts; non-empty sets the title and adds one row per entry in list order.
     */
    private void updateDevicePreferences(List<GetUserDeviceResponse.DeviceEntity> deviceEntityList) {
        for (CloudDeviceInfoPreference infoPreference : deviceInfoPreferences) {
            if (infoPreference != null) {
                deviceInfoCategory.removePreference(infoPreference);
            }
        }

        deviceInfoPreferences.clear();
        if (deviceEntityList != null) {
            if (deviceEntityList.size() == 0) {
                ContextUtils.clearBackupDevices(context);
                deviceInfoCategory.setTitle("");
            } else {
                deviceInfoCategory.setTitle(R.string.oplus_cloud_device_backup_info_title);
            }
            String deviceInfoStr = JsonUtils.toJson(deviceEntityList);
            // Distinct serials count devices, while list entries count backups. Two entries with
            // serial A and one with serial B report 2 devices and 3 backups.
            Set<String> set = new HashSet<>();
            for (GetUserDeviceResponse.DeviceEntity deviceEntity : deviceEntityList) {
                set.add(deviceEntity.getDeviceSn());
            }
            int deviceNumber = set.size();
            int backupNum = deviceEntityList.size();
            StatsReporter.trackDeviceList(ActivityHelper.getEnterFrom(),
                    deviceNumber, backupNum, deviceInfoStr);

            // Marked before the rows are built, so the row for the newest backup receives its flag
            // through setDeviceEntity.
            markLatestDevice(deviceEntityList);

            for (int i = 0; i < deviceEntityList.size(); i++) {
                GetUserDeviceResponse.DeviceEntity deviceEntity = deviceEntityList.get(i);

                String deviceSn = DeviceInfoUtils.getDeviceSn(context);
                if (!TextUtils.isEmpty(deviceSn)) {
                    boolean curDevice = deviceSn.equals(deviceEntity.getDeviceSn());
                }

                CloudDeviceInfoPreference devicePreference = new CloudDeviceInfoPreference(this);

                /*
                 * 设置设备data
                 */
                devicePreference.setDeviceEntity(deviceEntity);

                devicePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Refuses the click without network. It also refuses when a backup is
                        // running in state 1 or 2, or when state 1 or 2 belongs to a different
                        // device serial. Otherwise it opens the detail page for this entry. It
                        // returns false in every case.
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            ToastUtil2.showShortToast(BackupSettingsActivity.this, R.string.no_network);
                            return false;
                        }

                        if (devicePreference == null) {
                            return false;
                        }

                        GetUserDeviceResponse.DeviceEntity deviceEntity = devicePreference.getDeviceEntity();
                        if (deviceEntity != null) {
                            if (BackupStateManager.getInstance().isRunning(0)) {
                                int curStatus = BackupStateManager.getInstance().getState();
                                if (curStatus == 1 || curStatus == 2) {
                                    ToastUtil2.showToast(context, R.string.backup_setting_manual_backup_is_running);
                                    return false;
                                }
                            }
                            if ((BackupStateManager.getInstance().getState() == 1
                                    || BackupStateManager.getInstance().getState() == 2)
                                    && !TextUtils.equals(BackupStateManager.getInstance().getDeviceSn(),
                                    deviceEntity.getDeviceSn())) {
                                ToastUtil2.showToast(context, R.string.backup_setting_manual_recovery_is_running);
                                return false;
                            }
                            ActivityJumpUtils.startWithEntity(BackupSettingsActivity.this, BackupDetailActivity.class, deviceEntity, false);
                            StatsReporter.trackEvent("view_cloud_zenvevia", "cloud_zenvevia");

                            // Reads the current intent, which onNewIntent keeps up to date, and
                            // tracks the device model only when the page was opened with the
                            // "shop" sign.
                            String fromSign = getIntent().getStringExtra("fromSign");
                            if (!TextUtils.isEmpty(fromSign) && "shop".equals(fromSign)) {
                                BackupStatistics.trackDeviceModel(deviceEntity.getDeviceModel());
                            }
                        }
                        return false;
                    }
                });

                deviceInfoCategory.addPreference(devicePreference);
                deviceInfoPreferences.add(devicePreference);
            }
        } else {
            StatsReporter.trackDeviceList(ActivityHelper.getEnterFrom(),
                    0, 0, null);
            ContextUtils.clearBackupDevices(context);
            deviceInfoCategory.setTitle("");
        }
    }

    /**
     * Requires bindPreferences to have run, since refreshSwitchSummary reads the switch. The
     * tracking list is created here before refreshDeviceList can schedule any use of it.
     */
    private void initData() {
        deviceInfoCategory = (NearPreferenceCategory) findPreference("key_device_backup_info_category");
        deviceInfoPreferences = new ArrayList<>();
        refreshSwitchSummary();
        refreshDeviceList();
    }

    /**
     * Order matters: the preferences are found and bound first, then the summary and device list
     * are filled in, then the manual-backup click is attached, and the switch state is observed
     * last.
     */
    @Override
    public void onInitPreferences() {
        bindPreferences();
        initData();
        bindManualBackupClick();
        observeVipState();
    }

    /**
     * Supplies a null session to SwitchPreferenceBinder.
     */
    private static UnitHolder getNullSession() {
        return null;
    }

    /**
     * Binds the switch preference to the backup switch, asks for a fresh query, and observes the
     * switch LiveData if it is available.
     */
    private void observeVipState() {
        SwitchPreferenceBinder.bind(SwitchManagerProvider.Companion, this,
                SwitchKeys.BACKUP, peldaVanPreference, BackupSettingsActivity::getNullSession);
        // 触发一次查询
        SwitchManagerProvider.getInstance().querySwitch(this.getApplicationContext(),
                SwitchKeys.BACKUP);

        final LiveData<SwitchState> switchStateLiveData =
                SwitchManagerProvider.getInstance().getSwitchLiveData(SwitchKeys.BACKUP);
        if (switchStateLiveData != null) {
            switchStateLiveData.observe(this, new Observer<SwitchState>() {
                // LiveData hands an observer its current value when it starts observing, so the
                // first callback is skipped. Without this, the storage dialog could appear just
                // from opening the page.
                boolean firstChange = true;

                @Override
                public void onChanged(@Nullable final SwitchState switchState) {
                    if (!firstChange) {
                        // Later changes show the storage-full dialog only when the switch became
                        // open and the last space data says storage is full; the summary is
                        // refreshed on every later change.
                        if (switchState.isOpen() && spaceResult != null && spaceResult.spaceFull) {
                            showStorageFullDialog();
                        }
                        refreshSwitchSummary();
                    }

                    firstChange = false;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request 3026 reloads the device list; other results leave it
        // as it is.
        if (3026 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                Logger.debug(TAG, "back from backup detail page, refresh current page");
                refreshDeviceList();
            }
        }
    }

    /**
     * Restores curRecoveryDevice and records the creation time. It starts a new statistics session
     * id for this page and stores the entry source only when the "enter_from" extra is non-empty,
     * so an empty extra keeps the source stored earlier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentChecker.checkIntent(this, getIntent());

        String enterFrom = getIntent().getStringExtra("enter_from");
        if (savedInstanceState != null) {
            curRecoveryDevice = savedInstanceState.getString(KEY_CUR_RECOVERY_DEVICE);
        }

        createTime = System.currentTimeMillis();
        //云覆盖采集数据
        String sessionId = SessionIdGenerator.generate();
        StatsReporter.setSessionId(sessionId);
        CloudTrackEvent.trackVerify(AppContextProvider.getContext(), sessionId);
        //存储真实来源
        if (!TextUtils.isEmpty(enterFrom)) {
            ActivityHelper.setEnterFrom(enterFrom);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending posts such as device-list updates and error toasts so they don't run
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);

        if (storageDialog != null && storageDialog.isShowing()) {
            storageDialog.dismiss();
        }

        StatsReporter.trackDuration(String.valueOf(System.currentTimeMillis() - createTime));
    }

    /**
     * @param intent the new intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        boolean showErrorDetails = intent.getBooleanExtra("show_error_details", false);
        if (Logger.DEBUG) {
            Logger.debug(TAG, "onNewIntent showErrorDetails=" + showErrorDetails);
        }
        setIntent(intent);
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        Logger.info(TAG, "onPreferenceChange.");
        // A one-element array lets the anonymous callback write the result. It stays false unless
        // onGranted runs before request returns. onPeldaVanChanged also returns false, so the
        // framework never changes the checked state here.
        final boolean[] resultHolder = new boolean[1];
        new PermissionRequest(this).request(new PermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, List<String> checkBoxChecks) {
            }

            @Override
            public void onGranted() {
                resultHolder[0] = onPeldaVanChanged(preference, (Boolean) newValue);
            }
        }, true, true);
        return resultHolder[0];
    }

    /**
     * Turning the switch on while logged out starts a login; on success it replays the click and
     * opens the switch through operateSwitchPreference. Every other case changes the switch
     * directly as a user click, then reloads the devices if logged in or clears the list if not.
     * It returns false, so the preference's own checked state is not changed here.
     */
    private boolean onPeldaVanChanged(final Preference preference, Boolean newValue) {
        boolean isOpen = (Boolean) newValue;
        boolean loginStatus = LoginManager.getInstance().isLogin();
        // Turning the switch off while logged out takes the else branch and does not ask for a
        // login.
        if (!loginStatus && isOpen) {
            LoginManager.getInstance().startLogin(new LoginCallback() {

                @Override
                public void startLoginCallBack(boolean isSuccess) {
                    if (isSuccess) {
                        performPreferenceClick(BackupSettingsActivity.this, preference);
                        operateSwitchPreference(BackupSettingsActivity.this, true, preference.getKey());
                    }
                }
            });
        } else {
            SwitchActionParams params = new SwitchActionParams();
            params.setSwitchAction(SwitchAction.USER_CLICK);
            params.setUserAction(UserAction.USER_CLICK);
            SwitchManagerProvider.getInstance()
                    .changeSwitch(this.getApplicationContext(), SwitchKeys.BACKUP,
                            newValue, params);
            if (loginStatus) {
                refreshDeviceList();
            } else {
                updateDevicePreferences(null);
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Logger.DEBUG) {
            Logger.debug(TAG, "BackupSettingsActivity onResume");
        }
        // Space data and popup configuration are reloaded on every resume, so the summary follows
        // changes made on other pages.
        loadSpaceInfo();
    }

    /**
     * Holds the activity only weakly, so a pending load does not keep a closed activity in memory.
     */
    private static class LoadSpaceInfoTask implements Runnable {
        private WeakReference<BackupSettingsActivity> activityRef;

        LoadSpaceInfoTask(BackupSettingsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            GetSpaceAndLastBackupsTimeResult result = AdvertUtils.getSpaceInfo("1");
            BackupPopupConfig advConfig = AdvertUtils.getPopupConfig("4");

            BackupSettingsActivity context = activityRef.get();

            // If the activity was collected, is finishing or is destroyed, the results are
            // discarded.
            if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                // Both fields are written before the summary refresh is posted, so
                // refreshSwitchSummary sees them together.
                context.spaceResult = result;
                context.advConfig = advConfig;
                context.runOnUiThread(context::refreshSwitchSummary);
            }
        }

    }

    /**
     * Picks one of four summary formats according to the region version and the sIsExp flag, and
     * fills in 7 days. For example, a new region version with sIsExp false uses getNewSummary
     * formatted with 7.
     */
    private void updateBackupDaysSummary() {
        String summary;
        boolean isNewRegionVersion = RegionUtils.isNewRegionVersion(AppEnvironment.getInstance().getContext());
        Integer days = 7;
        if (isNewRegionVersion) {
            if (RuntimeEnvironment.sIsExp) {
                summary = String.format(BackupSummaryTexts.DEFAULT.getNewExpSummary(this), days);
            } else {
                summary = String.format(BackupSummaryTexts.DEFAULT.getNewSummary(this), days);
            }
        } else {
            if (RuntimeEnvironment.sIsExp) {
                summary = String.format(BackupSummaryTexts.DEFAULT.getOldExpSummary(this), days);
            } else {
                summary = String.format(BackupSummaryTexts.DEFAULT.getOldSummary(this), days);
            }
        }
        peldaVanPreference.setSummary(summary);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (!TextUtils.isEmpty(curRecoveryDevice)) {
            outState.putString(KEY_CUR_RECOVERY_DEVICE, curRecoveryDevice);
        }
    }

    /**
     * The casts rely on the preference XML types for these keys. This activity is registered as
     * the switch's change listener, and the summary preference starts hidden.
     */
    private void bindPreferences() {
        peldaVanPreference = (PeldaVanPreference) findPreference("key_cloud_zenvevia");
        peldaVanPreference.setOnPreferenceChangeListener(this);
        manualBackupPreference = (NearJumpPreference) findPreference("key_manual_backup");
        backupSummaryPreference = (CloudPreference) findPreference("key_backup_summary");
        backupSummaryPreference.setVisible(false);
    }

    /**
     * A click needs network and a login. After a successful login it replays the click and opens
     * the switch. It is refused when the state is 1 or 2 and isRunning(1) is true. Otherwise it
     * opens the detail page for this device, built from the local name and serial with zero
     * counts.
     */
    private void bindManualBackupClick() {
        manualBackupPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil2.showShortToast(BackupSettingsActivity.this, R.string.no_network);
                    return false;
                }

                boolean loginStatus = LoginManager.getInstance().isLogin();
                if (!loginStatus) {
                    LoginManager.getInstance().startLogin(new LoginCallback() {

                        @Override
                        public void startLoginCallBack(boolean isSuccess) {
                            if (isSuccess) {
                                performPreferenceClick(BackupSettingsActivity.this, preference);
                                operateSwitchPreference(BackupSettingsActivity.this, true, preference.getKey());
                            }
                        }
                    });
                    return false;
                }

                GetUserDeviceResponse.DeviceEntity mCurDeviceEntity = new
                        GetUserDeviceResponse.DeviceEntity(
                        DeviceNameUtils.getDeviceName(context), DeviceInfoUtils.getDeviceSn(context),
                        0, 0);
                if ((BackupStateManager.getInstance().getState() == 1
                        || BackupStateManager.getInstance().getState() == 2) && BackupStateManager
                        .getInstance().isRunning(1)) {
                    ToastUtil2.showMessageToast(context, context.getString(R.string.backup_setting_manual_recovery_is_running));
                    return false;
                }
                ActivityJumpUtils.startWithEntity(BackupSettingsActivity.this, BackupDetailActivity.class, mCurDeviceEntity, true);

                return false;
            }
        });
    }

    /**
     * Schedules LoadSpaceInfoTask through HandlerUtils.execute; results arrive later through
     * refreshSwitchSummary.
     */
    private void loadSpaceInfo() {
        HandlerUtils.execute(new LoadSpaceInfoTask(this));
    }

    /**
     * Fetches the device list in onExecute, then posts the update to the activity's handler. The
     * update is skipped if the activity is destroyed or finishing by then.
     */
    private static class DeviceInfoLoader extends WeakActivityTask<BackupSettingsActivity> {
        public DeviceInfoLoader(BackupSettingsActivity activity) {
            super(activity);
        }

        @Override
        public void onExecute(BackupSettingsActivity activity) {
            List<GetUserDeviceResponse.DeviceEntity> deviceInfos = activity.requestDeviceList();

            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        activity.updateDevicePreferences(deviceInfos);
                    }
                }
            });
        }
    }

    /**
     * Does nothing without network or a login, so the rows already shown stay in place. It is
     * called from initData, onActivityResult and onPeldaVanChanged.
     */
    private void refreshDeviceList() {
        boolean hasNetwork = NetworkUtil.isNetworkAvailable(context);
        boolean isLogin = LoginManager.getInstance().isLogin();
        if (!hasNetwork || !isLogin) {
            return;
        }

        HandlerUtils.execute(new DeviceInfoLoader(this));
    }

    /**
     * The screen's preferences come from the backup_settings_preference XML.
     */
    @Override
    public BasePreferenceFragment createPreferenceFragment() {
        return new BasePreferenceFragment(R.xml.backup_settings_preference, this);
    }

    // 通过反射调用 Preference.performClick
    private void performPreferenceClick(BaseSupportPreferenceActivity activity, Preference preference) {
        String className = "androidx.preference.Preference";
        String methodName = "performClick";
        Class[] argsType = new Class[]{PreferenceScreen.class};
        Object[] values = new Object[]{activity.getPreferenceScreen()};
        ReflectUtils.invokeMethod(className, preference, methodName, argsType, values);
    }

    /**
     * Reports the click with 1, opens the advert target if both package and class are set or the
     * web upgrade page otherwise, then dismisses the dialog.
     */
    private void onAdvDialogPositive(String trackId,
                                     String pkgName,
                                     String clsName,
                                     DialogInterface dialog,
                                     int which) {
        StatsReporter.trackClick("backup_adv_pop_click", "backup",
                trackId, 1);
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(clsName)) {
            AdvertUtils.openAdvertTarget(this, pkgName, clsName);
        } else {
            // 包名和类名无效时，跳转空间升级页面
            String spaceUrl = DefaultURLFactory.getInstance().getWebPayUrl("back_refresh");
            WebUtils.openWebActivity(this, CloudWebExtActivity.class, spaceUrl, "");
        }
        dialog.dismiss();
    }

    /**
     * Reports the dismissal with 0 and closes the dialog.
     */
    private static void onAdvDialogNegative(String trackId,
                                            DialogInterface dialog,
                                            int which) {
        StatsReporter.trackClick("backup_adv_pop_click", "backup",
                trackId, 0);
        dialog.dismiss();
    }

    /**
     * Maps the preference key to a module name and then to a switch key, and stops with an error
     * log if the key or the module name is null. It changes the switch through the application
     * context, not the given context, and then notifies sync listeners.
     */
    private void operateSwitchPreference(Context context, Boolean isOpen, String realKey) {
        Logger.debug(TAG, "operateSwitchPreference");
        if (realKey == null) {
            Logger.error(TAG, "the preference key is null.");
            return;
        }
        String moduleName = ModuleNameMapper.getModuleName(realKey);
        if (moduleName == null) {
            Logger.error(TAG, "moduleName is null.");
            return;
        }
        final SwitchActionParams params = new SwitchActionParams();
        params.setSwitchAction(SwitchAction.USER_CLICK);
        params.setUserAction(UserAction.USER_CLICK);
        SwitchManagerProvider.getInstance().changeSwitch(AppContextHolder.appContext,
                SwitchKeyMapper.INSTANCE.getSwitchKey(moduleName), isOpen, params);
        SwitchSyncNotifier.Factory.getInstance().notifyChanged();
    }
}
