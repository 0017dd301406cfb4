/*
 * Keeps the device's sync switch value, its backup and sync states and their last times in
 * PeldaVanCacheDataSource, behind one lazily created singleton. Most sync-side calls first check
 * AldaTorSwitchCompatUtil.isSupportSwitch and return its error when the check fails; the
 * synchronized getters return default states and zero times to logged-out users. The volatile
 * cacheSwitchResult keeps the sync switch in memory. It is loaded from storage when first needed,
 * updated by setSyncSwitch and by the observer that initSwitchState registers, and read by
 * isBackupSwitchOpen, isSyncSwitchOpen and the SwitchMapProvider handed to CloudSwitchManager2.
 * The static methods at the end map module names to switch keys through PeldaVanKeys and read or
 * batch-write those switches through SwitchManager.
 */
package com.heytap.cloudkit.libsync.peldavan;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.account2.AccountManager;

import cloud.talrolor.CloudAppContext;

import cloud.landevex.ServerClock;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.aldator.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.peldavan.bean.AldaTorSwitch;
import com.heytap.cloudkit.libsync.peldavan.bean.PeldaVanState;
import com.heytap.cloud.homepage.model.CloudSyncState;
import com.heytap.cloudkit.libsync.peldavan.bean.CloudSyncMelbeTec;
import com.heytap.cloudkit.libsync.peldavan.bean.GetLastSyncTimeResult;
import com.heytap.cloudkit.libsync.peldavan.bean.GetSyncStateResult;
import com.heytap.cloudkit.libsync.peldavan.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.peldavan.bean.SwitchState;
import com.heytap.cloudkit.libsync.peldavan.compat.AldaTorSwitchCompatUtil;
import com.heytap.cloudkit.libsync.peldavan.compat.ICloudOldSwitchCompat;
import com.heytap.cloudkit.libsync.peldavan.config.AldaTorSwitchConfig;
import com.heytap.cloudkit.libsync.peldavan.datasource.PeldaVanCacheDataSource;
import com.heytap.cloudkit.libsync.peldavan.datasource.GetLastSyncTimeCacheResult;
import com.heytap.cloudkit.libsync.peldavan.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.peldavan.datasource.GetSyncStateCacheResult;
import com.heytap.cloudkit.libsync.peldavan.log.PeldaVanLogger;
import com.heytap.cloudkit.libsync.peldavan.report.PeldaVanReportManager;

import syncflag.SyncFlagHelper;

import log.AldaTorLogUtil;

import util.ReflectionUtils;

import switches.CloudSwitchManager2;

import app.peldavan.PeldaVanKeys;
import app.peldavan.PeldaVanManager2;
import app.settings.SwitchStateConstants;
import com.cloud.base.commonsdk.protocol.SwitchStateItem;
import com.heytap.cloud.switchmodule.bean.PeldaVan;
import feature.ContextFeatureChecker;
import peldavan.SwitchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import switchmap.SwitchMapProvider;

public class PeldaVanManager {

    private static final String TAG = "PeldaVanManager";
    /**
     * Stays null until first loaded. After that isSuccess records whether the load worked, and a
     * null switchState means no state is known. It is volatile, so a value assigned on the
     * main-handler thread or an observer thread is visible to the threads that read it.
     */
    private volatile GetAppSettingResult cacheSwitchResult;

    /**
     * 缓存为空时通过 getAppSettingSyncSwitch 创建，否则用新的状态更新
     *
     * @param newSwitchState 新的状态
     * @param tag            日志前缀
     */
    private void createOrUpdateCacheSwitchResult(SwitchState newSwitchState, String tag) {
        // On the first call the cache is loaded from storage and newSwitchState is ignored. In
        // setSyncSwitch the new value is already stored by then, so the load picks it up.
        // Afterwards only the state integer is replaced and isSuccess keeps its first value. A
        // null newSwitchState leaves an existing cache as it is, which is how the readers use this
        // method just to make sure the cache exists.
        if (cacheSwitchResult == null) {
            getAppSettingSyncSwitch();
        } else {
            if (newSwitchState != null) {
                cacheSwitchResult.switchState = newSwitchState.state;
            }
        }
        if (cacheSwitchResult != null) {
            PeldaVanLogger.w(TAG, tag + ", cacheSwitchResult.switchState = " + cacheSwitchResult.switchState);
        }
    }

    /**
     * There are three outcomes. If the switch is supported and the stored read succeeds, isSuccess
     * is true and the state comes from the stored switch, or is null when nothing is stored. A
     * failed read or an unsupported version gives isSuccess false with a null state. A null state
     * counts as closed for isBackupSwitchOpen and isSyncSwitchOpen, but as open for the provider's
     * isSwitchClose.
     */
    @WorkerThread
    private void getAppSettingSyncSwitch() {
        Context context = CloudAppContext.getAppContext();
        CloudKitError cloudVersionResult = AldaTorSwitchCompatUtil.isSupportSwitch(context);
        if (cloudVersionResult.isSuccess()) {
            GetSwitchCacheResult result = PeldaVanCacheDataSource.getSwitch(context, AldaTorSwitchConfig.getSyncSwitchName());
            if (result.isSuccess) {
                AldaTorSwitch peldaVanState = result.peldaVanState;
                if (peldaVanState == null) {
                    //默认关
                    cacheSwitchResult = new GetAppSettingResult(true, null);
                } else {
                    cacheSwitchResult = new GetAppSettingResult(true, peldaVanState.getSwitchState());
                }
            } else {
                AldaTorLogUtil.logWarn(TAG, "getAppSettingSyncSwitch error" + result.errorMsg);
                //获取数据库异常，认为开关是关的
                cacheSwitchResult = new GetAppSettingResult(false, null);
            }
        } else {
            AldaTorLogUtil.logWarn(TAG, "getAppSettingSyncSwitch is not isSupportSwitch");
            //认为是关
            cacheSwitchResult = new GetAppSettingResult(false, null);
        }
        AldaTorLogUtil.logWarn(TAG, "cacheSwitchResult:" + cacheSwitchResult);
    }

    /**
     * Touching Holder here creates the single instance on first use.
     */
    public static PeldaVanManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * 根据key获取上次同步的时间
     */
    private GetLastSyncTimeResult getLastTimeByKey(String key) {
        // A successful read returns the stored time with NO_ERROR. A failed read returns
        // GET_LAST_SYNC_TIME_FAIL formatted with the data source's message, and no time.
        Context context = CloudAppContext.getAppContext();
        GetLastSyncTimeCacheResult result = PeldaVanCacheDataSource.getLastSyncTime(context, key);
        if (result.isSuccess) {
            return new GetLastSyncTimeResult(CloudKitError.NO_ERROR, result.lastSyncTime);
        } else {
            return new GetLastSyncTimeResult(CloudKitError.createByFormat(CloudKitError.GET_LAST_SYNC_TIME_FAIL, result.errorMsg));
        }
    }

    /**
     * Reads the switch through the older compat reader. It returns CLOSE when the cloud app is not
     * installed, and raises any value below SwitchState.CLOSE.state to CLOSE, so callers only get
     * CLOSE or higher.
     */
    private int queryCloudOldSwitchCompat(Context context, @NonNull ICloudOldSwitchCompat cloudOldSwitchCompat) {
        int state;
        boolean isCloudAppInstall = CloudDeviceInfoUtil.isCloudAppInstall(context);
        if (!isCloudAppInstall) {
            PeldaVanLogger.w(TAG, "queryCloudOldSwitchCompat CloudAppInstall not install ");
            state = SwitchState.CLOSE.state;
        } else {
            state = cloudOldSwitchCompat.getOldSyncSwitchState(context);
            if (state < SwitchState.CLOSE.state) {
                state = SwitchState.CLOSE.state;
                PeldaVanLogger.w(TAG, "queryCloudOldSwitchCompat switchState illegal switchState:" + state);
            }
        }
        return state;
    }

    /**
     * 设置备份和同步的状态
     */
    private CloudKitError setCloudStateByKey(CloudSyncState state, String cloudStateKey, String lastStateKey, CloudKitError errorCode) {
        // The state is written first and the time second. If the state write fails, the caller's
        // errorCode is returned and the time is not touched. Any state other than DEFAULT stamps
        // the current wall-clock millis under lastStateKey. DEFAULT resets the time to 0, and the
        // result of that write is not checked, so a reset returns NO_ERROR once the state write
        // has succeeded.
        Context context = CloudAppContext.getAppContext();
        boolean setBackupResult = PeldaVanCacheDataSource.setSyncState(context, cloudStateKey, state);
        if (!setBackupResult) {
            PeldaVanLogger.i(TAG, "setCloudStateByKey fail  " + state);
            return errorCode;
        } else {
            if (state != CloudSyncState.DEFAULT) {
                long lastTime = System.currentTimeMillis();
                boolean setTimeResult = PeldaVanCacheDataSource.setLastSyncTime(context, lastStateKey, lastTime);
                if (!setTimeResult) {
                    PeldaVanLogger.i(TAG, "setCloudStateByKey fail  " + lastTime);
                    return CloudKitError.SET_LAST_SYNC_TIME_FAIL;
                }
            } else {
                PeldaVanCacheDataSource.setLastSyncTime(context, lastStateKey, 0);
            }
        }
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    public synchronized GetSyncStateResult getBackupState() {
        // Being logged out is not treated as an error. Callers get success with the DEFAULT state,
        // so the UI shows initial values.
        if (!AccountManager.getInstance().isLoggedIn()) {
            PeldaVanLogger.e(TAG, "getBackupState not login");
            //未登录状态所有时间都要返回初始值
            return new GetSyncStateResult(CloudKitError.NO_ERROR, CloudSyncState.DEFAULT.state);
        }

        Context context = CloudAppContext.getAppContext();
        // Unlike getSyncState, this backup path does not check isSupportSwitch.
        GetSyncStateCacheResult syncState = PeldaVanCacheDataSource.getSyncState(context, AldaTorSwitchConfig.getBackupStateKey());
        if (!syncState.isSuccess) {
            return new GetSyncStateResult(CloudKitError.createByFormat(CloudKitError.GET_BACKUP_STATE_FAIL, syncState.errorMsg));
        }
        //获取成功!
        return new GetSyncStateResult(CloudKitError.NO_ERROR, syncState.cloudSyncState.state);
    }

    @WorkerThread
    public synchronized GetLastSyncTimeResult getLastBackupTime() {
        // Logged-out callers get success with time 0. The backup time is read without a version
        // check.
        if (!AccountManager.getInstance().isLoggedIn()) {
            PeldaVanLogger.e(TAG, "getLastBackupTime not login");
            //未登录状态所有时间都要返回初始值
            return new GetLastSyncTimeResult(CloudKitError.NO_ERROR, 0);
        }
        return getLastTimeByKey(AldaTorSwitchConfig.getLastBackupTimeKey());
    }

    @WorkerThread
    public synchronized GetLastSyncTimeResult getLastSyncTime() {
        // The login check comes before the version check. A logged-out user on an unsupported
        // version therefore gets NO_ERROR with 0 rather than the version error.
        if (!AccountManager.getInstance().isLoggedIn()) {
            PeldaVanLogger.e(TAG, "getLastSyncTime not login");
            //未登录状态所有时间都要返回初始值
            return new GetLastSyncTimeResult(CloudKitError.NO_ERROR, 0);
        }

        Context context = CloudAppContext.getAppContext();
        CloudKitError cloudVersionResult = AldaTorSwitchCompatUtil.isSupportSwitch(context);
        if (!cloudVersionResult.isSuccess()) {
            return new GetLastSyncTimeResult(cloudVersionResult);
        }

        return getLastTimeByKey(AldaTorSwitchConfig.getLastSyncTimeKey());
    }

    @WorkerThread
    public synchronized GetSyncStateResult getSyncState() {
        // Same order as getLastSyncTime: login first, then version support, then the stored sync
        // state.
        if (!AccountManager.getInstance().isLoggedIn()) {
            PeldaVanLogger.e(TAG, "getSyncState not login");
            //未登录状态所有时间都要返回初始值
            return new GetSyncStateResult(CloudKitError.NO_ERROR, CloudSyncState.DEFAULT.state);
        }

        Context context = CloudAppContext.getAppContext();
        CloudKitError cloudVersionResult = AldaTorSwitchCompatUtil.isSupportSwitch(context);
        if (!cloudVersionResult.isSuccess()) {
            return new GetSyncStateResult(cloudVersionResult);
        }

        GetSyncStateCacheResult syncState = PeldaVanCacheDataSource.getSyncState(context, AldaTorSwitchConfig.getSyncStateKey());
        if (!syncState.isSuccess) {
            // A failed read wraps the data source message into GET_SYNC_STATE_FAIL and carries no
            // state.
            return new GetSyncStateResult(CloudKitError.createByFormat(CloudKitError.GET_SYNC_STATE_FAIL, syncState.errorMsg));
        }
        //获取成功
        return new GetSyncStateResult(CloudKitError.NO_ERROR, syncState.cloudSyncState.state);
    }

    @WorkerThread
    public synchronized GetSyncSwitchResult getSyncSwitchCompat() {
        // Only reads. cacheSwitchResult is neither read nor updated here.
        Context context = CloudAppContext.getAppContext();
        int switchState;
        //先进行版本判断
        CloudKitError cloudVersionResult = AldaTorSwitchCompatUtil.isSupportSwitch(context);
        if (!cloudVersionResult.isSuccess()) {
            // When the sole failure is SWITCH_NOT_SUPPORT and an old-switch compat exists, the old
            // reader's value is returned as success if it is at least CLOSE. Any other failure, or
            // an old value below CLOSE, falls through to return the original version error.
            if (cloudVersionResult.getBizErrorCode() == CloudBizError.SWITCH_NOT_SUPPORT.getCode()
                    && AldaTorSwitchCompatUtil.getCloudOldSwitchCompat() != null) {
                //代表只是版本低，比如云服务没更新时调用到该接口，这里做兼容
                PeldaVanLogger.w(TAG, "getSyncSwitchCompat fail " + cloudVersionResult);
                switchState = AldaTorSwitchCompatUtil.getCloudOldSwitchCompat().getOldSyncSwitchState(context);
                PeldaVanLogger.i(TAG, "getSyncSwitchCompat try getOldSyncSwitchState:" + switchState);
                if (switchState >= SwitchState.CLOSE.state) {
                    return new GetSyncSwitchResult(CloudKitError.NO_ERROR, switchState);
                }
            } else {
                PeldaVanLogger.e(TAG, "getSyncSwitchCompat error " + cloudVersionResult);
            }
            return new GetSyncSwitchResult(cloudVersionResult);
        }
        // The switch is supported here, so the value comes from storage, and a failed read becomes
        // SWITCH_GET_SWITCH_FAIL.
        GetSwitchCacheResult result = PeldaVanCacheDataSource.getSwitch(context, AldaTorSwitchConfig.getSyncSwitchName());
        if (!result.isSuccess) {
            return new GetSyncSwitchResult(CloudKitError.createByFormat(CloudKitError.SWITCH_GET_SWITCH_FAIL, result.errorMsg));
        }
        AldaTorSwitch peldaVanState = result.peldaVanState;
        GetSyncSwitchResult getSyncSwitchResult = new GetSyncSwitchResult(CloudKitError.NO_ERROR);
        if (peldaVanState != null) {
            PeldaVanLogger.i(TAG, "getSyncSwitchCompat success " + peldaVanState);
            getSyncSwitchResult.switchState = peldaVanState.getSwitchState();
        } else {
            // Nothing stored defaults to CLOSE. On Android 14 (UPSIDE_DOWN_CAKE) or lower with a
            // compat present, the old switch is asked instead, and queryCloudOldSwitchCompat
            // itself falls back to CLOSE. For example, with no cloud app installed the result is
            // still CLOSE.
            getSyncSwitchResult.switchState = SwitchState.CLOSE.state;
            if (AldaTorSwitchCompatUtil.getCloudOldSwitchCompat() != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                int switchValue = queryCloudOldSwitchCompat(context, AldaTorSwitchCompatUtil.getCloudOldSwitchCompat());
                getSyncSwitchResult.switchState = switchValue;
                PeldaVanLogger.i(TAG, "getSyncSwitchCompat null try getCloudOldSwitchCompat switchState:" + switchValue);
            } else {
                PeldaVanLogger.i(TAG, "getSyncSwitchCompat success " + peldaVanState);
            }
        }

        return getSyncSwitchResult;
    }

    /**
     * Wires up the in-memory switch cache. The first load is posted to the main handler, so it
     * runs later; a reader that arrives earlier loads the cache itself through
     * createOrUpdateCacheSwitchResult. The boolean returned by registerSyncMelbeTec is ignored, so
     * on an unsupported version the cache gets no change callbacks.
     */
    public void initSwitchState() {
        Handler handler = ReflectionUtils.getMainHandler();
        handler.post(this::getAppSettingSyncSwitch);
        getInstance().registerSyncMelbeTec(CloudAppContext.getAppContext(), new CloudSyncMelbeTec(handler) {
            @Override
            protected void onSyncSwitchChange(SwitchState switchState, boolean isChangeBySdk) {
                AldaTorLogUtil.logWarn(TAG, "switchState:" + switchState + " isChangeBySdk:" + isChangeBySdk);
                // Each reported change replaces the cached integer, or triggers a full load if the
                // cache is still empty. isChangeBySdk is only logged.
                createOrUpdateCacheSwitchResult(switchState, "onSyncSwitchChange()");
            }
        });
        // The provider exposes the cached sync switch as a map with one entry. For example, a
        // cached CLOSE gives {syncSwitchName: CLOSE} and isSwitchClose returns true. A null cached
        // state gives a null map and isSwitchClose returns false.
        CloudSwitchManager2.getInstance().setSwitchMapProvider(new SwitchMapProvider() {
            @Override
            public ArrayMap<String, Integer> getSwitchMap() {
                createOrUpdateCacheSwitchResult(null, "getSwitchMap()");
                // Safe to dereference because createOrUpdateCacheSwitchResult leaves the cache
                // non-null.
                if (cacheSwitchResult.switchState == null) {
                    return null;
                } else {
                    ArrayMap<String, Integer> arrayMap = new ArrayMap<>();
                    arrayMap.put(AldaTorSwitchConfig.getSyncSwitchName(), cacheSwitchResult.switchState);
                    return arrayMap;
                }
            }

            @Override
            public boolean isSwitchClose() {
                // Goes through getSwitchMap so the cache is loaded first. A null or empty map
                // keeps switchClose false, meaning open.
                ArrayMap<String, Integer> arrayMap = getSwitchMap();
                boolean switchClose = false;
                if (arrayMap != null && !arrayMap.isEmpty()) {
                    Integer integer = arrayMap.get(AldaTorSwitchConfig.getSyncSwitchName());
                    if (integer == null) {
                        //没有设置state，默认开
                        return false;
                    }
                    // The Integer is unboxed, so this is a numeric comparison with the CLOSE state
                    // value.
                    switchClose = (integer == SwitchState.CLOSE.state);
                }
                // 如果不存在，默认是开
                return switchClose;
            }
        });
    }

    /**
     * An unknown (null) state returns false, which is the opposite default from isSwitchClose. A
     * known state is judged by SwitchState.isBackupSwitchOpen.
     */
    public boolean isBackupSwitchOpen() {
        createOrUpdateCacheSwitchResult(null, "isBackupSwitchOpen");
        if (cacheSwitchResult.switchState == null) {
            return false;
        }
        return SwitchState.isBackupSwitchOpen(cacheSwitchResult.switchState);
    }

    /**
     * Same cache path as isBackupSwitchOpen, judged by SwitchState.isSyncSwitchOpen instead.
     */
    public boolean isSyncSwitchOpen() {
        createOrUpdateCacheSwitchResult(null, "isSyncSwitchOpen");
        if (cacheSwitchResult.switchState == null) {
            return false;
        }
        return SwitchState.isSyncSwitchOpen(cacheSwitchResult.switchState);
    }

    /**
     * 注册同步开关的监听
     *
     * @param observer 观察者
     */
    @WorkerThread
    public boolean registerSyncMelbeTec(Context context, CloudSyncMelbeTec observer) {
        // On an unsupported version this returns false without registering. Otherwise the observer
        // is registered under the sync switch name, while unRegisterMelbeTec removes it by
        // observer alone.
        CloudKitError cloudVersionResult = AldaTorSwitchCompatUtil.isSupportSwitch(context);
        if (!cloudVersionResult.isSuccess()) {
            //不支持版本
            PeldaVanLogger.e(TAG, "registerSyncMelbeTec fail , because not support " + cloudVersionResult);
            return false;
        }

        return PeldaVanCacheDataSource.registerMelbeTec(context, AldaTorSwitchConfig.getSyncSwitchName(), observer);
    }

    @WorkerThread
    public synchronized CloudKitError setBackupState(CloudSyncState cloudSyncState) {
        // There is no version check on the backup side. A failed state write maps to
        // SET_BACKUP_STATE_FAIL.
        return setCloudStateByKey(cloudSyncState, AldaTorSwitchConfig.getBackupStateKey(), AldaTorSwitchConfig.getLastBackupTimeKey(), CloudKitError.SET_BACKUP_STATE_FAIL);
    }

    @WorkerThread
    public synchronized CloudKitError setSyncState(CloudSyncState cloudSyncState) {
        Context context = CloudAppContext.getAppContext();
        // Version support is checked before anything is written, and its error is returned
        // unchanged.
        CloudKitError cloudVersionResult = AldaTorSwitchCompatUtil.isSupportSwitch(context);
        if (!cloudVersionResult.isSuccess()) {
            //不支持版本
            PeldaVanLogger.e(TAG, "setSyncState error cloudSyncState:" + cloudSyncState.state + ", getCloudVersionResult:" + cloudVersionResult);
            return cloudVersionResult;
        }
        return setCloudStateByKey(cloudSyncState, AldaTorSwitchConfig.getSyncStateKey(), AldaTorSwitchConfig.getLastSyncTimeKey(), CloudKitError.SET_SYNC_STATE_FAIL);
    }

    @WorkerThread
    public CloudKitError setSyncSwitch(SwitchState switchState, boolean isReport) {
        // The flag is set before the write is attempted, so it stays set even when the inner call
        // returns early for an unsupported version or a duplicate state, or fails to store.
        if (isReport) {
            //设置标记位!
            SyncFlagHelper.setFlag(true);
        }
        String switchName = AldaTorSwitchConfig.getSyncSwitchName();
        return setSyncSwitch(switchName, switchState, isReport);
    }

    /**
     * 反注册同步开关的监听
     */
    @WorkerThread
    public boolean unRegisterMelbeTec(Context context, CloudSyncMelbeTec observer) {
        CloudKitError cloudVersionResult = AldaTorSwitchCompatUtil.isSupportSwitch(context);
        // Unlike registration, an unsupported version still unregisters, so an observer registered
        // before a version change is removed.
        if (!cloudVersionResult.isSuccess()) {
            //不支持版本
            PeldaVanLogger.e(TAG, "unRegisterMelbeTec fail , because not support " + cloudVersionResult);
        }
        return PeldaVanCacheDataSource.unRegisterMelbeTec(context, observer);
    }

    /**
     * Private, so the only instance is the one Holder creates.
     */
    private PeldaVanManager() {
    }

    /**
     * 设置开关状态
     */
    @WorkerThread
    private synchronized CloudKitError setSyncSwitch(String switchName, SwitchState switchState, boolean isReport) {
        // switchState is dereferenced before any check, so a null argument throws
        // NullPointerException here.
        int state = switchState.state;
        Context context = CloudAppContext.getAppContext();

        CloudKitError cloudVersionResult = AldaTorSwitchCompatUtil.isSupportSwitch(context);
        if (!cloudVersionResult.isSuccess()) {
            //不支持版本
            PeldaVanLogger.e(TAG, "setSyncSwitch error name: " + switchName + ", " + switchState.state + ", getCloudVersionResult:" + cloudVersionResult);
            return cloudVersionResult;
        }
        //预过滤,防止重复调用
        GetSwitchCacheResult result = PeldaVanCacheDataSource.getSwitch(context, switchName);
        AldaTorSwitch preSwitchCache = result.peldaVanState;
        if (preSwitchCache != null) {
            if (preSwitchCache.getSwitchState() == state) {
                PeldaVanLogger.w(TAG, "setSyncSwitch duplication preSwitchCache:" + result.peldaVanState + ", ignore switchState:" + switchState);
                return CloudKitError.createSuccess("no need set, duplication state");
            }
        }
        PeldaVanState peldaVanState = new PeldaVanState();
        peldaVanState.setSwitchName(switchName);
        peldaVanState.setSwitchState(state);
        // The update time uses ServerClock.getServerTime, whereas setCloudStateByKey stamps the
        // local System.currentTimeMillis.
        peldaVanState.setSwitchUpdateTime(ServerClock.getServerTime());

        boolean set = PeldaVanCacheDataSource.setSwitch(context, peldaVanState);
        if (!set) {
            PeldaVanLogger.i(TAG, "setSyncSwitch fail name: " + switchName + ", " + peldaVanState);
            return CloudKitError.SET_SWITCH_FAIL;
        } else {
            PeldaVanLogger.i(TAG, "setSyncSwitch success name: " + switchName + ", isReport:" + isReport + ", " + peldaVanState);
            // The memory cache changes only after the storage write succeeds. If the cache is
            // still empty, this loads it from storage, which now holds the new value.
            createOrUpdateCacheSwitchResult(switchState, "setSyncSwitch()");
        }

        // A report is sent only after a successful write; a failed write has already returned.
        if (isReport) {
            PeldaVanReportManager.getInstance().report(peldaVanState);
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * A non-static inner class holding the load outcome. isSuccess false means the read failed or
     * the switch is unsupported, and a null switchState means no state is known.
     */
    private class GetAppSettingResult {
        public boolean isSuccess;
        public Integer switchState; // 当前开关状态

        public GetAppSettingResult(boolean isSuccess, Integer switchState) {
            this.isSuccess = isSuccess;
            this.switchState = switchState;
        }

        @Override
        public String toString() {
            return "GetAppSettingResult{" + "isSuccess=" + isSuccess + ", switchState=" + switchState + '}';
        }
    }

    /**
     * The module names (as the web pages name them) of the switches this device offers.
     */
    public static List<String> switchKeys() {
        // Keeps the order of PeldaVanManager2.getEnabledKeys and drops keys whose identity is
        // empty. A null identity would throw at isEmpty.
        List<String> modules = new ArrayList<>();
        for (String key : PeldaVanManager2.getEnabledKeys()) {
            String module = PeldaVanKeys.getIdentity(key);
            if (!module.isEmpty()) {
                modules.add(module);
            }
        }
        return modules;
    }

    /**
     * A module's stored switch state; a module without a switch id is INVALID_STATE, one never set is closed.
     */
    public static int switchState(String module) {
        // There are three outcomes. A module without a switch key gives INVALID_STATE, a key with
        // no stored switch gives stateClose, and otherwise the stored state is returned.
        String key = PeldaVanKeys.getSwitchKey(module);
        if (key == null) {
            return SwitchStateItem.SwitchState.INVALID_STATE;
        }
        PeldaVan peldaVan = SwitchManager.getInstance().getPeldaVan(key);
        return peldaVan != null ? peldaVan.getState() : SwitchStateConstants.stateClose;
    }

    /**
     * Open-all when every module switch (global ones aside) is open, else closed.
     */
    public static int allSwitchState() {
        // Returns stateClose at the first non-global module whose state fails isAboveThreshold. An
        // empty list, or a list of global modules only, gives stateOpenAll. For example, with
        // modules [a global and closed, b open], a is skipped and b passes, so the result is
        // stateOpenAll.
        for (String module : switchKeys()) {
            if (!ContextFeatureChecker.isGlobalSwitch(module) && !PeldaVanKeys.isAboveThreshold(switchState(module))) {
                return SwitchStateConstants.stateClose;
            }
        }
        return SwitchStateConstants.stateOpenAll;
    }

    public static List<SwitchStateItem> getSwitchStates(List<String> modules) {
        // Returns one item per input, in the same order and keeping duplicates, each with its
        // state from switchState.
        List<SwitchStateItem> items = new ArrayList<>();
        for (String module : modules) {
            SwitchStateItem item = new SwitchStateItem();
            item.setName(module);
            item.setState(switchState(module));
            items.add(item);
        }
        return items;
    }

    /**
     * Writes each known module's state in one batch (reported to the server); the returned items carry the
     * state written, ERROR_STATE where the write failed, INVALID_STATE for a module without a switch id.
     */
    public static List<SwitchStateItem> setSwitchStates(List<SwitchStateItem> items, String source) {
        // Items whose module has no switch key are left out of the batch. Two items mapping to the
        // same key collapse to the later state. For example, [x:1, x:2] writes 2 once, and both
        // result items then show the same outcome.
        Map<String, Integer> keyStates = new HashMap<>();
        for (SwitchStateItem item : items) {
            String key = PeldaVanKeys.getSwitchKey(item.getName());
            if (key != null) {
                keyStates.put(key, item.getState());
            }
        }
        PeldaVanLogger.i(TAG, "setSwitchStates from " + source + ": " + keyStates);
        Map<String, Integer> written = new HashMap<>();
        // The callback records, for each switch id, the requested state on success or ERROR_STATE
        // on failure. The final argument asks for the batch to be reported.
        SwitchManager.getInstance().setBatchSwitch(keyStates, (switchId, result) -> {
            written.put(switchId, result.isSuccess() ? keyStates.get(switchId) : SwitchStateItem.SwitchState.ERROR_STATE);
        }, true);
        // Results are read from written right after setBatchSwitch returns, so they show only the
        // outcomes delivered by then. A key with no entry makes written.get return null.
        List<SwitchStateItem> results = new ArrayList<>();
        for (SwitchStateItem item : items) {
            String key = PeldaVanKeys.getSwitchKey(item.getName());
            SwitchStateItem out = new SwitchStateItem();
            out.setName(item.getName());
            out.setState(key == null ? SwitchStateItem.SwitchState.INVALID_STATE : written.get(key));
            results.add(out);
        }
        return results;
    }

    /**
     * Opens (each at its default network level) or closes every module switch of this device, global ones aside.
     */
    public static void setAllSwitches(boolean isOpen, boolean isNeedReport, String source) {
        Map<String, Integer> keyStates = new HashMap<>();
        // Global modules are skipped. For each remaining module, PeldaVanKeys.resolveSwitchState
        // picks the open or closed value for its key.
        for (String module : switchKeys()) {
            if (!ContextFeatureChecker.isGlobalSwitch(module)) {
                String key = PeldaVanKeys.getSwitchKey(module);
                keyStates.put(key, PeldaVanKeys.resolveSwitchState(isOpen, key));
            }
        }
        PeldaVanLogger.i(TAG, "setAllSwitches from " + source + ": " + keyStates);
        // The callback is null, so the outcome of each write is not observed here. isNeedReport
        // decides whether the batch is reported.
        SwitchManager.getInstance().setBatchSwitch(keyStates, null, isNeedReport);
    }

    /**
     * The JVM initialises Holder on first access, so the instance is created lazily and exactly
     * once without explicit locking.
     */
    private static class Holder {
        private static final PeldaVanManager sInstance = new PeldaVanManager();
    }
}
