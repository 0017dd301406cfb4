/*
 * Reads and writes key/value settings shared between processes by routing each get and set through
 * ContentProvider.call on a provider whose authority is the app package name plus the
 * CloudAcrossProcDataProvider class name. The typed helpers put the key under "bundle_key_spkey"
 * and any value under "bundle_key_spvalue", call callProvider, and fall back to false, null or a
 * default when the context, resolver, provider client or result is missing. The public accessors
 * map user, device, key, server-config, report-db and function-scope data to fixed keys, storing
 * objects as JSON strings. The function-scope entry uses a per-account, per-region key and a save
 * timestamp that is checked against a TTL on each read.
 */
package com.heytap.aldator.libcommon.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.aldator.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp;
import com.heytap.aldator.libsync.service.ReportDbInfo;

import app.account2.AccountManager;

import cloud.talrolor.CloudAppContext;

import log.AldaTorLogUtil;

import util.CipherUtil;
import json.JsonUtil;

/**
 * 跨进程sharedPreference方案，底层Provider
 */
public class CloudAcrossProcSpMgr {
    private static final String TAG = "CloudAcrossProcSpMgr";

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the single
     * instance is created lazily.
     */
    private static class SingletonHolder {
        public static final CloudAcrossProcSpMgr INSTANCE = new CloudAcrossProcSpMgr();
    }


    private CloudAcrossProcSpMgr() {
    }

    public static CloudAcrossProcSpMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //------------------------------------------------------------------------------------------
    //基础方法
    //------------------------------------------------------------------------------------------
    private ContentResolver getResolver() {
        // A null context or resolver makes every caller take its fallback path (false, null, the
        // default value, or no write).
        Context context = CloudAppContext.getAppContext();
        if (context == null) {
            return null;
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return null;
        }
        return resolver;
    }

    /**
     * False covers four cases: no resolver, a null result bundle, an exception, or a result
     * without the value key, because Bundle.getBoolean returns false for an absent key.
     */
    private boolean getBoolean(String methodName, String key) {
        ContentResolver resolver = getResolver();
        if (null == resolver) {
            return false;
        }

        Bundle params = new Bundle();

        params.putString("bundle_key_spkey", key);
        try {
            // The provider method name is passed in, so one helper serves any provider method that
            // answers with a boolean under "bundle_key_spvalue".
            Bundle result = callProvider(resolver, methodName, null, params, "getBoolean");
            if (result == null) {
                AldaTorLogUtil.logError(TAG, "getBoolean methodName:" + methodName + ", result is null");
                return false;
            }
            boolean value = result.getBoolean("bundle_key_spvalue");
            AldaTorLogUtil.logInfo(TAG, "getBoolean, PId: " + Process.myPid() + ", key: " + key + ", value: " + value);
            return value;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "getBoolean error " + e.toString());
        }
        return false;
    }

    private String getString(String methodName, String key) {
        ContentResolver resolver = getResolver();
        if (null == resolver) {
            return null;
        }

        Bundle params = new Bundle();
        params.putString("bundle_key_spkey", key);

        try {
            Bundle result = callProvider(resolver, methodName, null, params, "getString");
            if (result == null) {
                AldaTorLogUtil.logError(TAG, "getString methodName:" + methodName + ", result is null");
                return null;
            }
            String value = result.getString("bundle_key_spvalue");
            // The RSA public key value is kept out of the logs; the comparison ignores case, so
            // differently cased spellings of that key are skipped too.
            if (!"aldator_key_rsa_public_k".equalsIgnoreCase(key)) {
                AldaTorLogUtil.logInfo(TAG, "getString, PId: " + Process.myPid() + ", key: " + key + ", value: " + value);
            }
            return value;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "getString error " + e);
        }
        return null;
    }

    /**
     * Fire-and-forget write with no result: callProvider only logs failures, so callers cannot
     * tell whether the value was stored.
     */
    private void setString(String methodName, String key, String value) {
        ContentResolver resolver = getResolver();
        if (null == resolver) {
            return;
        }

        Bundle params = new Bundle();

        params.putString("bundle_key_spkey", key);
        params.putString("bundle_key_spvalue", value);

        if (!"aldator_key_rsa_public_k".equalsIgnoreCase(key)) {
            AldaTorLogUtil.logInfo(TAG, "setString, PId: " + Process.myPid() + ", key: " + key + ", value: " + value);
        }
        callProvider(resolver, methodName, null, params, "setString");
    }

    /**
     * dataType travels to the provider as its getType() string under "bundle_key_spdatatype". If
     * the result bundle exists but lacks the value key, Bundle.getInt yields 0, not defaultValue.
     */
    public int getInt(String key, CloudDataType dataType, int defaultValue) {
        ContentResolver resolver = getResolver();
        if (null == resolver) {
            return defaultValue;
        }

        Bundle params = new Bundle();

        params.putString("bundle_key_spkey", key);
        params.putString("bundle_key_spdatatype", dataType.getType());

        try {
            Bundle result = callProvider(resolver, "getInt", null, params, "getInt");
            if (result == null) {
                AldaTorLogUtil.logError(TAG, "getInt " + " result is null, defaultValue:" + defaultValue);
                return defaultValue;
            }
            int value = result.getInt("bundle_key_spvalue");
            AldaTorLogUtil.logInfo(TAG, "getInt, PId: " + Process.myPid() + ", key: " + key + ", value: " + value);
            return value;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "getString error " + e.toString());
        }
        return defaultValue;
    }

    public void setInt(String key, int value, CloudDataType dataType) {
        ContentResolver resolver = getResolver();
        if (null == resolver) {
            return;
        }

        Bundle params = new Bundle();

        params.putString("bundle_key_spkey", key);
        params.putString("bundle_key_spdatatype", dataType.getType());
        // The int goes into the bundle as an int, so the provider must read it with the matching
        // getInt key.
        params.putInt("bundle_key_spvalue", value);
        AldaTorLogUtil.logInfo(TAG, "setInt, PId: " + Process.myPid() + ", key: " + key + ", value: " + value + ", " + dataType);
        callProvider(resolver, "setInt", null, params, "setInt");
    }

    //------------------------------------------------------------------------------------------
    //用户信息相关方法
    //------------------------------------------------------------------------------------------
    public String getUserId() {
        // The stored user id passes through CipherUtil.crypt both when written by setUserId and
        // when read here, so the raw value never goes to the provider directly.
        return CipherUtil.crypt(getString("getString", "cloud_sp_key_userid"));
    }

    public String getDeviceId() {
        return getString("getString", "key_server_request_header_device_id");
    }

    public String getRsaPublicKey() {
        return getString("getString", "aldator_key_rsa_public_k");
    }

    public void setUserId(String usrId) {
        setString("setString", "cloud_sp_key_userid", CipherUtil.crypt(usrId));
    }

    public void setDeviceId(String deviceId) {
        setString("setString", "key_server_request_header_device_id", deviceId);
    }

    public void setRsaPublicKey(String pubKey) {
        setString("setString", "aldator_key_rsa_public_k", pubKey);
    }

    //------------------------------------------------------------------------------------------
    //功能开关相关方法
    //------------------------------------------------------------------------------------------
    public void setMaxCheckReportCount(int maxCheckReportCount) {
        // Stored as PUBLIC data type; reading it back needs getInt with the same key and
        // CloudDataType.PUBLIC.
        getInstance().setInt("aldator_key_log_max_check_report_count", maxCheckReportCount, CloudDataType.PUBLIC);
    }

    /**
     * DB需要上报GC的dbinfo记录
     */
    public void setReportDbInfo(@Nullable ReportDbInfo reportDbInfo) {
        // A null argument clears the entry by writing an empty string rather than removing the
        // key.
        if (reportDbInfo == null) {
            setString("setString", "aldator_key_need_report_meta_db_info", "");
            return;
        }

        String value = JsonUtil.toJson(reportDbInfo);
        setString("setString", "aldator_key_need_report_meta_db_info", value);
    }

    @Nullable
    public ReportDbInfo getReportDbInfo() {
        String value = getString("getString", "aldator_key_need_report_meta_db_info");
        return JsonUtil.fromJson(value, ReportDbInfo.class);
    }

    public boolean isShutdown() {
        return getBoolean("getBoolean", "aldator_key_shutdown_sync");
    }

    /**
     * Returns null for a missing or empty entry, for JSON that does not parse, or for an expired
     * one. Example: with no server config the TTL is 86400000 ms (one day); an entry saved at T
     * and read at T+90000000 has diffTime >= TTL, so it is cleared and null returned. A config TTL
     * of 0 expires every entry on read, since diffTime is never negative in normal clock use.
     */
    public FunctionScopeRsp getFunctionScope() {
        String regionKey = getRegionKey();
        String value = getString("getString", regionKey);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        FunctionScopeRsp responseEntity = JsonUtil.fromJson(value, FunctionScopeRsp.class);

        if (responseEntity == null) {
            return null;
        }

        // 默认缓存一天
        long cacheExpireTtlMillSeconds = 86400000L;
        CloudServerConfig config = getServerConfig();
        if (config != null) {
            cacheExpireTtlMillSeconds = config.stateCacheTtlMillSeconds;
        }
        // The save time is the one stamped by setFunctionScope just before serialization.
        long diffTime = System.currentTimeMillis() - responseEntity.getCurrentSaveTime();
        if (diffTime >= cacheExpireTtlMillSeconds) {
            AldaTorLogUtil.logWarn(TAG, "delete FunctionScopeRsp when expired");
            // Clearing writes an empty string under the same region key, so the next read returns
            // null at the isEmpty check without parsing.
            CloudAcrossProcSpMgr.getInstance().setFunctionScope(null);
            return null;
        }

        return responseEntity;
    }

    public void setFunctionScope(@Nullable FunctionScopeRsp functionScopeRsp) {
        String regionKey = getRegionKey();
        if (functionScopeRsp == null) {
            setString("setString", regionKey, "");
        } else {
            // The caller's object is updated with the current time before it is serialized, so the
            // stored JSON carries its own save time for the TTL check.
            functionScopeRsp.setCurrentSaveTime(System.currentTimeMillis());
            String value = JsonUtil.toJson(functionScopeRsp);
            setString("setString", regionKey, value);
        }
    }

    //------------------------------------------------------------------------------------------
    //服务器配置相关方法
    //------------------------------------------------------------------------------------------
    @Nullable
    public CloudServerConfig getServerConfig() {
        String value = getString("getString", "aldator_key_server_config");
        return JsonUtil.fromJson(value, CloudServerConfig.class);
    }

    public void setServerConfig(CloudServerConfig config) {
        String value = JsonUtil.toJson(config);
        setString("setString", "aldator_key_server_config", value);
    }

    //------------------------------------------------------------------------------------------
    //私有方法
    //------------------------------------------------------------------------------------------
    private String getRegionKey() {
        // Key format is "<userId>_<regionMark>_new"; for user id "u1" and region mark "R" it is
        // "u1_R_new", so a change of account or region reads and writes a different entry.
        return AccountManager.getInstance().getAccountInfo().getUserId() + "_"
                + CloudDeviceInfoUtil.getDeviceRegionMark(CloudAppContext.getAppContext())
                + "_new";
    }

    private Uri getCallUri() {
        String callUri = CloudAppContext.getAppContext().getPackageName() + "." + CloudAcrossProcDataProvider.class.getSimpleName();
        return Uri.parse("content://" + callUri + "/" + "CallMETHOD");
    }

    /**
     * Uses an unstable client, so if the provider's process dies the failure arrives here as
     * DeadObjectException instead of bringing down the calling process. Every failure path returns
     * null, which callers map to their fallback values.
     */
    private Bundle callProvider(ContentResolver resolver, String method, String arg, Bundle params, String from) {
        ContentProviderClient providerClient = null;
        Bundle result = null;
        try {
            providerClient = resolver.acquireUnstableContentProviderClient(getCallUri());
            if (providerClient == null) {
                return null;
            }
            result = providerClient.call(method, arg, params);
        } catch (DeadObjectException e1) {
            AldaTorLogUtil.logError(TAG, from + " Provider died but we survive: " + e1.getMessage());
        } catch (RemoteException e2) {
            AldaTorLogUtil.logError(TAG, from + " Remote call failed: " + e2);
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, from + " error " + e);
        } finally {
            // ContentProviderClient.close() exists from API 24; older releases need release(). The
            // null check covers the early return when no client could be acquired.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (providerClient != null) {
                    providerClient.close();
                }
            } else {
                if (providerClient != null) {
                    providerClient.release();
                }
            }
        }
        return result;
    }
}
