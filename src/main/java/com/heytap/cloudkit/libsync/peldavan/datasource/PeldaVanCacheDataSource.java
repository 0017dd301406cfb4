/*
 * Persists switch state, sync state and last sync time through CloudSettingsHelper, and registers
 * or removes observers keyed by switch name. Each read returns a result object holding a success
 * flag, an error message and a fallback value (0L, CloudSyncState.DEFAULT or a null state) when
 * the helper throws. Each write and observer call logs any exception and returns false. Switch
 * states are stored as JSON under their own switch name. getSwitch and setSwitch are the only
 * synchronized methods, so they exclude each other on the class lock but not the other methods.
 */
package com.heytap.cloudkit.libsync.peldavan.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.aldator.libcommon.provider.CloudSettingsHelper;
import com.heytap.aldator.libsync.peldavan.bean.PeldaVanObserver;
import com.heytap.cloudkit.libsync.peldavan.bean.PeldaVanState;
import com.heytap.cloud.homepage.model.CloudSyncState;
import com.heytap.cloudkit.libsync.peldavan.log.PeldaVanLogger;

import json.JsonUtil;

/**
 * 缓存数据源
 *
 */
public class PeldaVanCacheDataSource {

    private static final String TAG = "PeldaVanCacheDataSource";
    /**
     * Log fragment used by getLastSyncTime to label the time value.
     */
    private static final String LOG = ", lastSyncTime:";

    private PeldaVanCacheDataSource() {
    }

    /**
     * 将bean转成string缓存起来
     *
     * @param state bean
     * @return json
     */
    private static String getCacheValue(PeldaVanState state) {
        // The whole bean is serialized, including its switchName, though getSwitch later
        // overwrites that field from the key it read.
        return JsonUtil.toJson(state);
    }

    /**
     * 读取缓存的上次同步时间
     *
     * @return {@link GetLastSyncTimeCacheResult}
     */
    public static GetLastSyncTimeCacheResult getLastSyncTime(Context context, String key) {
        try {
            // A missing key yields 0L, which callers cannot tell apart from a stored zero.
            long lastSyncTime = CloudSettingsHelper.getLong(context, key, 0L);
            PeldaVanLogger.i(TAG, "getLastSyncTime success key:" + key + LOG + lastSyncTime);
            return new GetLastSyncTimeCacheResult(true, lastSyncTime);
        } catch (Exception e) {
            String errorMsg = "getLastSyncTime fail key" + key + ", " + "throwable:" + e.getMessage();
            PeldaVanLogger.e(TAG, errorMsg);
            // On failure the time is also 0L, so callers must check isSuccess to separate an error
            // from a missing value.
            return new GetLastSyncTimeCacheResult(false, errorMsg, 0L);
        }
    }

    /**
     * 读取缓存的开关状态
     *
     * @return {@link GetSwitchCacheResult}
     */
    public static synchronized GetSwitchCacheResult getSwitch(Context context, String switchName) {
        try {
            String switchJsonValue = CloudSettingsHelper.getString(context, switchName);
            PeldaVanLogger.i(TAG, "getSwitch name:" + switchName + ", switchJsonValue:" + switchJsonValue);
            // A missing value is not an error: the result succeeds with a null state, so callers
            // must handle a null peldaVanState even when isSuccess is true.
            if (switchJsonValue == null) {
                return new GetSwitchCacheResult(true, null);
            }
            // Any exception from parsing, including a NullPointerException on the next line if
            // this gives null, lands in the catch and produces a failure result.
            PeldaVanState data = JsonUtil.fromJson(switchJsonValue, PeldaVanState.class);
            // The name comes from the key that was read, so the returned state always matches
            // where it was stored, whatever name the JSON holds.
            data.setSwitchName(switchName);
            return new GetSwitchCacheResult(true, data);
        } catch (Exception e) {
            String errorMsg = "getSwitch fail name" + switchName + ", exception:" + e.getMessage();
            PeldaVanLogger.e(TAG, errorMsg);
            return new GetSwitchCacheResult(false, errorMsg, null);
        }
    }

    /**
     * 读取缓存的同步状态
     *
     * @return {@link GetSyncStateCacheResult}
     */
    public static GetSyncStateCacheResult getSyncState(Context context, String key) {
        try {
            // A missing key falls back to the DEFAULT state's int, and the stored int is mapped
            // back to an enum by getCloudSyncState.
            int syncState = CloudSettingsHelper.getInt(context, key, CloudSyncState.DEFAULT.state);
            PeldaVanLogger.i(TAG, "getSyncState success key:" + key + ", syncState:" + syncState);
            return new GetSyncStateCacheResult(true, CloudSyncState.getCloudSyncState(syncState));
        } catch (Exception e) {
            String errorMsg = "getSyncState fail key" + key + ", " + "throwable:" + e.getMessage();
            PeldaVanLogger.e(TAG, errorMsg);
            // Failure also yields DEFAULT, so only isSuccess separates an error from an unset
            // state.
            return new GetSyncStateCacheResult(false, errorMsg, CloudSyncState.DEFAULT);
        }

    }

    /**
     * 注册开关监听
     *
     * @return true：registerMelbeTec registerMelbeTec success
     */
    public static boolean registerMelbeTec(Context context, String switchName, PeldaVanObserver peldaVanObserver) {
        PeldaVanLogger.i(TAG, "registerMelbeTec switchName:" + switchName + " peldaVanObserver:" + peldaVanObserver);
        try {
            // true means only that no exception was raised; the observer is tied to this switch
            // name as the key.
            CloudSettingsHelper.registerObserver(context, switchName, peldaVanObserver);
            return true;
        } catch (Exception e) {
            PeldaVanLogger.e(TAG, "registerMelbeTec switchName:" + switchName + " fail " + e.getMessage());
        }
        return false;
    }

    /**
     * 缓存上次同步时间
     *
     * @return true:setLastSyncTime success
     */
    public static boolean setLastSyncTime(Context context, String key, long lastSimpleSyncTime) {
        try {
            // The helper's own boolean is passed through, so a write can report false without
            // throwing.
            boolean result = CloudSettingsHelper.putLong(context, key, lastSimpleSyncTime);
            PeldaVanLogger.i(TAG, "setLastSyncTime result:" + result + ", key:" + key + ", lastSyncTime:" + lastSimpleSyncTime);
            return result;
        } catch (Exception e) {
            PeldaVanLogger.e(TAG, "setLastSyncTime fail key:" + key + ", lastSyncTime:" + lastSimpleSyncTime + " " + e.getMessage());
        }
        return false;
    }

    /**
     * 缓存开关状态
     *
     * @return true setSwitch success
     */
    public static synchronized boolean setSwitch(Context context, PeldaVanState switchState) {
        // The switch name is the storage key, so a null state or a state without a name is
        // rejected before anything is written.
        if (switchState == null || TextUtils.isEmpty(switchState.getSwitchName())) {
            PeldaVanLogger.i(TAG, "setSwitch setPeldaVanState illegality " + switchState);
            return false;
        }
        try {
            // The JSON from getCacheValue is stored under the switch name, replacing any earlier
            // value for that switch.
            boolean result = CloudSettingsHelper.putString(context, switchState.getSwitchName(), getCacheValue(switchState));
            PeldaVanLogger.i(TAG, "setSwitch result:" + result + ", setPeldaVanState:" + switchState);
            return result;
        } catch (Exception e) {
            PeldaVanLogger.e(TAG, "setSwitch setPeldaVanState:" + switchState + " " + "fail " + e.getMessage());
        }
        return false;
    }

    /**
     * 缓存同步状态
     *
     * @return true:setSyncState success
     */
    public static boolean setSyncState(Context context, String key, CloudSyncState cloudSyncState) {
        try {
            // Only the numeric state field is stored; getSyncState converts it back to the enum.
            boolean result = CloudSettingsHelper.putInt(context, key, cloudSyncState.state);
            PeldaVanLogger.i(TAG, "setSyncState result:" + result + ", key:" + key + ", cloudSyncState:" + cloudSyncState.state);
            return result;
        } catch (Exception e) {
            PeldaVanLogger.e(TAG, "setSyncState fail key:" + key + ", state:" + cloudSyncState.state + " " + e.getMessage());
        }
        return false;
    }

    /**
     * 注销开关监听
     *
     * @param peldaVanObserver 开关监听类
     * @return true unRegisterMelbeTec success
     */
    public static boolean unRegisterMelbeTec(Context context, PeldaVanObserver peldaVanObserver) {
        PeldaVanLogger.i(TAG, "unRegisterMelbeTec peldaVanObserver:" + peldaVanObserver);
        try {
            // Removal needs only the observer, not the switch name it was registered with.
            CloudSettingsHelper.unregisterObserver(context, peldaVanObserver);
            return true;
        } catch (Exception e) {
            PeldaVanLogger.e(TAG, "unRegisterMelbeTec fail " + e.getMessage());
        }
        return false;
    }


}
