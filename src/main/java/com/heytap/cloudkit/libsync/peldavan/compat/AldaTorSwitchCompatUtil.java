/*
 * Bridges album second-level switch reads, writes and observer registration between the local
 * cache data source and an older cloud app. isSupportSwitch decides support from the OS version,
 * the registered old-switch compat object, whether the cloud app is installed and its manifest
 * metadata. The get, set and register methods each run it before touching the cache. Reads fall
 * back to an injected IOldSecondAlbumSwitchCompat when support is missing or the cache holds no
 * record, and each failed read reports CLOSE. The two compat objects are static state, set through
 * synchronized setters that share the class lock with the get and set methods.
 */
package com.heytap.cloudkit.libsync.peldavan.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.aldator.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.peldavan.bean.CloudAlbumSecondMelbeTec;
import com.heytap.cloudkit.libsync.peldavan.bean.AldaTorSwitch;
import com.heytap.cloudkit.libsync.peldavan.bean.PeldaVanState;
import com.heytap.cloudkit.libsync.peldavan.bean.GetSecondSwitchesResult;
import com.heytap.cloudkit.libsync.peldavan.bean.SwitchState;
import com.heytap.cloudkit.libsync.peldavan.config.AlbumSecondSwitchName;
import com.heytap.cloudkit.libsync.peldavan.datasource.PeldaVanCacheDataSource;
import com.heytap.cloudkit.libsync.peldavan.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.peldavan.log.PeldaVanLogger;
import com.heytap.cloudkit.libsync.peldavan.report.PeldaVanReportManager;

import log.AldaTorLogUtil;

import cloud.landevex.ServerClock;

import app.account2.AccountManager;

import cloud.talrolor.CloudAppContext;

/**
 *
 * @desc Aligned version CloudApp utils
 * 
 */

// 主要用于兼容老版控制云，把老版的开关接口间接转换到新的使用
public class AldaTorSwitchCompatUtil {
    private static final String TAG = "CloudAppUtil";
    /**
     * The identification of the Aligned version in the CloudApp metadata
     */
    private static final String CLOUD_METADATA_NAME = "com.heytap.cloudapp";

    /**
     * Read only by getAlbumSecondSwitchCompat as a fallback source; while it is null, neither
     * fallback path runs.
     */
    private static IOldSecondAlbumSwitchCompat cloudOldSecondAlbumSwitchCompat;

    /**
     * Acts as a gate in isSupportSwitch: while it is null, a supported OS is enough and the cloud
     * app checks are skipped.
     */
    private static ICloudOldSwitchCompat cloudOldSwitchCompat;

    private AldaTorSwitchCompatUtil() {
    }

    /**
     * Builds a switch value from the enum's secondSwitchName and the state's int code; for
     * example, OPEN_ONLY_WIFI becomes 2.
     */
    public static AldaTorSwitch createAlbumSecondSwitch(AlbumSecondSwitchName secondSwitchName, SwitchState switchState) {
        return new AldaTorSwitch(secondSwitchName.secondSwitchName, switchState.state);
    }

    /**
     * 获取二级开关 兼容老版
     */
    @WorkerThread
    public static synchronized GetSecondSwitchesResult getAlbumSecondSwitchCompat(AlbumSecondSwitchName switchName) {

        // Without a login, the result is the not-login error with state CLOSE (0), before any
        // support or cache check runs.
        if(!AccountManager.getInstance().isLoggedIn()){
            PeldaVanLogger.e(TAG, "getAlbumSecondSwitches not login");
            return new GetSecondSwitchesResult(CloudKitError.createNotLoginError(), SwitchState.CLOSE.state);
        }
        Context context = CloudAppContext.getAppContext();
        CloudKitError isSupportError = isSupportSwitch(context);
        if (!isSupportError.isSuccess()) {
            // 直接在这一层兼容老版
            if (isSupportError.getBizErrorCode() == CloudBizError.SWITCH_NOT_SUPPORT.getCode() && getOldSecondAlbumSwitchCompat() != null) {
                // The old compat is asked only when the support error's biz code equals
                // SWITCH_NOT_SUPPORT; any other support error goes straight to the failure return.
                int switchState = getOldSecondAlbumSwitchCompat().getOldSwitchState(context, switchName);
                AldaTorLogUtil.logInfo(TAG, "getOldSecondAlbumSwitch try getOldSwitchState switchName:" + switchName + " switchState:" + switchState);
                // Any code of 0 or more is returned as success unchecked, even one above 4. A
                // negative code such as -1 falls through to the support error with CLOSE.
                if (switchState >= SwitchState.CLOSE.state) {
                    return new GetSecondSwitchesResult(CloudKitError.NO_ERROR, switchState);
                }
            }
            PeldaVanLogger.e(TAG, "getAlbumSecondSwitches error switchName:" + switchName + ",  " + isSupportError);
            return new GetSecondSwitchesResult(isSupportError, SwitchState.CLOSE.state);
        }
        // Support is confirmed here, so the state comes from the local cache keyed by
        // secondSwitchName.
        GetSwitchCacheResult result = PeldaVanCacheDataSource.getSwitch(context, switchName.secondSwitchName);
        if (!result.isSuccess) {
            PeldaVanLogger.e(TAG, "getAlbumSecondSwitches switchName:" + switchName + " fail");
            // A failed cache read becomes GET_SECOND_SWITCH_FAIL carrying the cache's message, and
            // reports CLOSE.
            return new GetSecondSwitchesResult(CloudKitError.createByFormat(CloudKitError.GET_SECOND_SWITCH_FAIL, result.errorMsg), SwitchState.CLOSE.state);
        } else {
            AldaTorSwitch aldaTorSwitch = result.peldaVanState;
            PeldaVanLogger.i(TAG, "getAlbumSecondSwitches success switchName:" + switchName + ", " + aldaTorSwitch);
            // A null state means the cache holds neither open nor closed for this name. Only then,
            // and only on SDK levels up to UPSIDE_DOWN_CAKE, is the old compat asked.
            if (aldaTorSwitch == null) {
                // 本地没关，也没开
                if (getOldSecondAlbumSwitchCompat() != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    int switchState = getOldSecondAlbumSwitchCompat().getOldSwitchState(context, switchName);
                    AldaTorLogUtil.logInfo(TAG, "getOldSecondAlbumSwitch switchName:" + switchName + " switchState:" + switchState);
                    if (switchState >= SwitchState.CLOSE.state) {
                        return new GetSecondSwitchesResult(CloudKitError.NO_ERROR, switchState);
                    }
                }

            } else {
                return new GetSecondSwitchesResult(CloudKitError.NO_ERROR, aldaTorSwitch.getSwitchState());
            }
            // Reached when no cached state exists and the fallback is absent, skipped by SDK level
            // or returns a negative code. The result counts as success with CLOSE.
            return new GetSecondSwitchesResult(CloudKitError.NO_ERROR, SwitchState.CLOSE.state);
        }
    }

    /**
     * 获取老版配置接口实现类
     */
    public static synchronized ICloudOldSwitchCompat getCloudOldSwitchCompat() {
        return cloudOldSwitchCompat;
    }

    /**
     * 获取老版配置接口实现类 只负责相册模块查询二级开关
     */
    public static synchronized IOldSecondAlbumSwitchCompat getOldSecondAlbumSwitchCompat() {
        return cloudOldSecondAlbumSwitchCompat;
    }

    /**
     * 是否支持对应的CloudApp版本 此为适配版的特殊逻辑
     */
    public static CloudKitError isSupportCloudVersion(Context context) {
        try {
            // 判断cloudApp 是否为 适配版本
            PackageManager packageManager = context.getPackageManager();
            // Reads the manifest metadata of the com.heytap.cloud package. If that package is not
            // installed, getApplicationInfo throws NameNotFoundException, which is caught below as
            // SWITCH_GET_VERSION_FAIL.
            ApplicationInfo appinfo = packageManager.getApplicationInfo("com.heytap.cloud", PackageManager.GET_META_DATA);

            Bundle data =  appinfo.metaData;
            // A package with no metadata bundle at all counts as supported.
            if(data ==null){
                PeldaVanLogger.e(TAG, "isSupportCloudVersion metaData is null");
                return CloudKitError.NO_ERROR;
            }
            // Bundle.getInt returns 0 for an absent key, so a bundle without this key counts as an
            // old version, and so does any value other than 1.
            int metaDataValue  = data.getInt(CLOUD_METADATA_NAME);
            if(metaDataValue == 1){
                return CloudKitError.NO_ERROR;
            }else{
                PeldaVanLogger.w(TAG, "isSupportCloudVersion false cloudMetaDataValue:" + metaDataValue);
                return CloudKitError.createByFormat(CloudKitError.SWITCH_NOT_SUPPORT_FAIL, "cloudApp is old version");
            }
        } catch (Exception e) {
            PeldaVanLogger.e(TAG, "getPackageManager.getPackageInfo exception");
            return CloudKitError.createByFormat(CloudKitError.SWITCH_GET_VERSION_FAIL, e.getMessage());
        }
    }
    /**
     * 是否支持 OS 版本
     */
    public static CloudKitError isSupportOSVersion() {
        int version = Build.VERSION.SDK_INT;
        // 不支持 Q 及以下版本
        if (version <= Build.VERSION_CODES.Q) {
            // Q is API 29, so only API 30 (R) and above pass; this matches @RequiresApi(R) on the
            // register methods.
            return CloudKitError.createByFormat(CloudKitError.SWITCH_NOT_SUPPORT_FAIL, "OS " + version + " <= Q");
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 是否支持CloudApp操作
     */
    public static CloudKitError isSupportSwitch(Context context) {
        CloudKitError osVersionError = isSupportOSVersion();
        if (!osVersionError.isSuccess()) {

            // On an unsupported OS, the error becomes SWITCH_CLOUD_DISABLE_FAIL when the cloud app
            // is disabled, so callers can tell the two cases apart.
            if(CloudDeviceInfoUtil.isCloudAppDisabled(context)){
                osVersionError = CloudKitError.SWITCH_CLOUD_DISABLE_FAIL;
                AldaTorLogUtil.logError(TAG, "isSupportSwitch failed " + osVersionError.getErrorMsg());
            }
            return osVersionError;
        }

        // Without an old-switch compat, the cloud app is not examined and support is reported.
        if (cloudOldSwitchCompat == null) {
            AldaTorLogUtil.logInfo(TAG, "isSupportSwitch success cloudOldSwitchCompat is null");
            return CloudKitError.NO_ERROR;
        }
        // A cloud app that is not installed also reports support; only an installed app goes on to
        // the metadata check.
        if(!CloudDeviceInfoUtil.isCloudAppInstall(context)){
            AldaTorLogUtil.logError(TAG, "isSupportSwitch success  CloudApp is not installed");
            return CloudKitError.NO_ERROR;
        }
        // A passing metadata check returns at once. On failure, a disabled cloud app replaces the
        // error with SWITCH_CLOUD_DISABLE_FAIL, as in the OS branch.
        CloudKitError cloudAppError = isSupportCloudVersion(context);
        if (cloudAppError.isSuccess()) {
            return cloudAppError;
        }
        if(CloudDeviceInfoUtil.isCloudAppDisabled(context)){
            cloudAppError = CloudKitError.SWITCH_CLOUD_DISABLE_FAIL;
            AldaTorLogUtil.logError(TAG, "isSupportSwitch failed 2 " + cloudAppError.getErrorMsg());
        }
        return cloudAppError;
    }

    @WorkerThread
    @RequiresApi(Build.VERSION_CODES.R)
    public static void registerAlbumSecondMelbeTec(Context context, AlbumSecondSwitchName secondSwitchName, CloudAlbumSecondMelbeTec observer) {
        // Registers only when supported. Otherwise the observer is left unregistered and the
        // caller gets no return value saying so, only a log line.
        CloudKitError isSupportError = isSupportSwitch(context);
        if (isSupportError.isSuccess()) {
            PeldaVanCacheDataSource.registerMelbeTec(context, secondSwitchName.secondSwitchName, observer);
        } else {
            PeldaVanLogger.e(TAG, "registerAlbumSecondMelbeTec fail switchName:" + secondSwitchName + " , because not support " + isSupportError);
        }

    }

    /**
     * 设置相册的二级开关
     */
    @WorkerThread
    public static synchronized CloudKitError setAlbumSecondSwitches(AldaTorSwitch cks) {
        // Delegates with reporting turned on.
        return setAlbumSecondSwitches(cks, true);
    }

    /**
     * 设置相册的二级开关，兼容老版控制云
     *
     * @param needReport 是否需要上报
     */
    @WorkerThread
    public static synchronized CloudKitError setAlbumSecondSwitches(AldaTorSwitch cks, boolean needReport) {
        // Checks run in order: login, a non-null switch with a non-empty name, an album
        // second-switch name, support, then an unchanged state. Each check returns its own error
        // before anything is written, and the class lock is held across the duplicate check and
        // the write.
        if(!AccountManager.getInstance().isLoggedIn()){
            PeldaVanLogger.e(TAG, "setAlbumSecondSwitches fail not login " + cks);
            return CloudKitError.createNotLoginError();
        }
        if (cks == null || TextUtils.isEmpty(cks.getSwitchName())) {
            return CloudKitError.SET_SECOND_SWITCH_PRAM_FAIL;
        }

        // 如果不是相册的双级开关直接返回失败
        if (!AlbumSecondSwitchName.isAlbumSecondSwitch(cks.getSwitchName())) {
            return CloudKitError.createByFormat(CloudKitError.SET_SECOND_SWITCH_NOT_SUPPORT_FAIL, cks.getSwitchName());
        }
        Context context = CloudAppContext.getAppContext();
        // 如果不支持，则报错
        CloudKitError isSupportError = isSupportSwitch(context);
        if (!isSupportError.isSuccess()) {
            PeldaVanLogger.e(TAG, "setAlbumSecondSwitches error  " + isSupportError + ", " + cks);
            return isSupportError;
        }
        // 状态未变化时不再设置
        GetSwitchCacheResult preSwitchCache = PeldaVanCacheDataSource.getSwitch(context, cks.getSwitchName());
        // A cached state equal to the requested one returns a success object without writing or
        // reporting, so repeated calls with the same state do nothing.
        if (preSwitchCache.peldaVanState != null && preSwitchCache.peldaVanState.getSwitchState() == cks.getSwitchState()) {
            PeldaVanLogger.w(TAG, "setAlbumSecondSwitches duplication preSwitchCache:" + preSwitchCache.peldaVanState + ", ignore switchState:" + cks.getSwitchState());
            return CloudKitError.createSuccess("no need set, duplication state");
        }
        // 1.更新到数据库
        PeldaVanState peldaVanState = new PeldaVanState();
        peldaVanState.setSwitchName(cks.getSwitchName());
        peldaVanState.setSwitchState(cks.getSwitchState());
        // The record's update time comes from ServerClock.getCurrentTime; only the name, state and
        // time are set here.
        peldaVanState.setSwitchUpdateTime(ServerClock.getCurrentTime());
        // The report is sent only after the cache write returns true and needReport is set. A
        // failed write returns SET_SECOND_SWITCH_FAIL and reports nothing.
        if (PeldaVanCacheDataSource.setSwitch(context, peldaVanState)) {
            PeldaVanLogger.i(TAG, "setAlbumSecondSwitches success " + peldaVanState + ", isReport:" + needReport);
            if(needReport){
                PeldaVanReportManager.getInstance().report(peldaVanState);
            }
            return CloudKitError.NO_ERROR;
        }
        PeldaVanLogger.e(TAG, "setAlbumSecondSwitches fail " + peldaVanState);

        return CloudKitError.SET_SECOND_SWITCH_FAIL;
    }

    /**
     * 设置老版配置接口实现类
     */
    public static synchronized void setCloudOldSwitchCompat(ICloudOldSwitchCompat cloudOldSwitchCompat) {
        // A non-null value turns on the cloud app install and metadata checks in isSupportSwitch.
        AldaTorSwitchCompatUtil.cloudOldSwitchCompat = cloudOldSwitchCompat;
    }

    /**
     * 设置老版配置接口实现类 只负责查询二级开关
     */
    public static synchronized void setOldSecondAlbumSwitchCompat(IOldSecondAlbumSwitchCompat cloudOldSecondAlbumSwitchCompat) {
        // Null turns off both old-state fallbacks in getAlbumSecondSwitchCompat.
        AldaTorSwitchCompatUtil.cloudOldSecondAlbumSwitchCompat = cloudOldSecondAlbumSwitchCompat;
    }

    @WorkerThread
    @RequiresApi(Build.VERSION_CODES.R)
    public static void unRegisterAlbumSecondMelbeTec(Context context, CloudAlbumSecondMelbeTec observer) {
        // When not supported, this logs and still unregisters the observer.
        CloudKitError isSupportError = isSupportSwitch(context);
        // The support result only changes what is logged; both branches end in the same unregister
        // call.
        if (isSupportError.isSuccess()) {
            PeldaVanCacheDataSource.unRegisterMelbeTec(context, observer);
        } else {
            PeldaVanLogger.e(TAG, "unRegisterAlbumSecondMelbeTec fail , because not support " + isSupportError);
            PeldaVanCacheDataSource.unRegisterMelbeTec(context, observer);
        }
    }

}
