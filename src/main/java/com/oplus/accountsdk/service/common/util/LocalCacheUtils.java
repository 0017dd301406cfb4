/*
 * Caches account data for the SDK in AccountManager cache files: auth responses, token and
 * account-info hashes, the user's account info, the region and free key/value strings. Most values
 * are stored as JSON, and the account info is also held in a static in-memory copy. Writes called
 * on the main thread are posted to ExecutorHelper and run later; writes from other threads run at
 * once. On Android M and later, account info is encrypted with a key that setSecretKey must supply
 * first. saveUserInfoCache ties the pieces together by comparing hashes and then saving the
 * region, the hash and the info, which the load methods read back through the same file and key
 * names.
 */
package com.oplus.accountsdk.service.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.base.common.util.AppInfoSerializer;
import com.oplus.accountsdk.base.common.util.ExecutorHelper;
import com.oplus.accountsdk.base.common.util.OverseaUtil;
import com.oplus.accountsdk.service.common.constants.AcConstants;
import com.oplus.accountsdk.service.common.data.AcTokenHash;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.AcAuthResponse;

import javax.crypto.SecretKey;

import region.RegionManager;

public class LocalCacheUtils {
    /**
     * Process-wide copy of the account info. While it is non-null, loadAccountInfo returns it
     * without touching storage. It is reset by clearAccountInfoCache, by clearAllCaches and at the
     * start of saveUserInfoCache.
     */
    private static AcAccountInfo sAccountInfoCache;

    // 用于同步登录态判断
    private static final Object TOKEN_HASH_LOCK = new Object();
    // 用于同步用户信息获取
    private static final Object ACCOUNT_INFO_LOCK = new Object();

    /**
     * Package-level entry used by the deferred task in clearCache. It does the same work as
     * clearAllCaches on whatever thread it runs.
     */
    static void clearCacheInternal(Context context) {
        clearAllCaches(context);
    }

    /**
     * 清除缓存
     */
    public static void clearCache(final Context context) {
        // Off the main thread the caches are cleared before this returns. On the main thread the
        // work is posted, so a read right after this call may still see old data.
        if (!ExecutorHelper.getInstance().isMainThread()) {
            clearAllCaches(context);
        } else {
            ExecutorHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    clearCacheInternal(context);
                }
            });
        }
    }

    /**
     * 保存认证值
     */
    public static void saveAuthCacheKeys(Context context, String value) {
        putCacheValue(context, "AC_ACCOUNT_AUTH_FILE_NAME", value);
        // 保存哈希缓存
        putCacheValue(context, AcConstants.HashCacheInfo.FILE_NAME, AcConstants.HashCacheInfo.TOKEN_HASH_KEY);
    }

    /**
     * The saved region is reset to the default region before the auth, hash and shared-preference
     * storage is dropped. The memory copy is cleared last, so the next loadAccountInfo goes back
     * to storage.
     */
    private static void clearAllCaches(Context context) {
        RegionManager.getInstance(context).saveRegion(context, OverseaUtil.getDefaultRegion());
        AccountManager.clearCache(context, "AC_ACCOUNT_AUTH_FILE_NAME");
        AccountManager.clearCache(context, AcConstants.HashCacheInfo.FILE_NAME);
        SharedPrefsHelper.getInstance().getStorage(context).clear(context);
        clearAccountInfoCache();
    }

    private static void putCacheValue(Context context, String cacheName, String key) {
        AccountManager.putCacheValue(context, cacheName, key);
    }

    @WorkerThread
    public static AcAuthResponse loadAuthResponse(Context context, String key) {
        return loadCache(context, "AC_ACCOUNT_AUTH_FILE_NAME", key, AcAuthResponse.class);
    }

    @WorkerThread
    public static String loadDefaultCache(Context context, String defaultCacheValue) {
        // The second argument is used as the key read from the default cache file; loadUserRegion
        // and getString pass their keys through it.
        return AccountManager.readCache(context, "AC_ACCOUNT_DEFAULT_CACHE", defaultCacheValue);
    }

    @WorkerThread
    private static <T> T loadCache(Context context, String cacheFileName, String cacheKey, Class<T> cacheClass) {
        // Returns null both when nothing is stored under the key and when AppInfoSerializer yields
        // null. The two cases differ only in the log line.
        T cacheData = null;
        String dataString = AccountManager.readCache(context, cacheFileName, cacheKey);
        if (TextUtils.isEmpty(dataString)) {
            AcLogUtil.e("AcLocalCacheUtils", "load cache " + cacheFileName + " , content is null");
            return cacheData;
        }
        cacheData = AppInfoSerializer.fromJson(dataString, cacheClass);
        AcLogUtil.i("AcLocalCacheUtils", "load cache " + cacheFileName + " finish, bean is null? " + (cacheData == null));
        return cacheData;
    }

    /**
     * 获取缓存的用户信息哈希
     * @param context 上下文
     */
    @WorkerThread
    public static Integer loadAcVersion(Context context) {
        // Reads the Integer that saveUserInfoCache writes under the info-hash key, or null if none
        // was saved.
        return loadCache(context, AcConstants.HashCacheInfo.FILE_NAME,
                AcConstants.HashCacheInfo.INFO_HASH_KEY, Integer.class);
    }

    /**
     * 获取记录在本地缓存的token哈希
     * @param context 上下文
     */
    @WorkerThread
    public static AcTokenHash loadTokenHash(Context context) {
        // Reads the AcTokenHash written by saveAuthResponse or saveTokenHash, or null if none.
        return loadCache(context, AcConstants.HashCacheInfo.FILE_NAME,
                AcConstants.HashCacheInfo.TOKEN_HASH_KEY, AcTokenHash.class);
    }

    @WorkerThread
    public static String loadUserRegion(Context context) {
        return loadDefaultCache(context, "user_region_key");
    }

    /**
     * 获取用户信息，优先走同进程内存（{@link LocalCacheUtils#sAccountInfoCache}变量），其次走偏好设置
     * @param context 上下文
     * @param msg 日志附加消息
     * @return 返回用户信息
     */
    @WorkerThread
    public static AcAccountInfo loadAccountInfo(Context context, String msg) {
        AcAccountInfo accountInfo;
        // Fast path without a lock: a non-null copy from an earlier load or save wins over
        // storage.
        if (sAccountInfoCache != null) {
            AcLogUtil.i("AcLocalCacheUtils", "return local info cache", msg);
            return sAccountInfoCache;
        }
        // Below Android M the info is stored as plain JSON and deserialized directly. A null
        // result is also stored in the memory copy, which leaves that copy null, so the next call
        // reads storage again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            accountInfo = loadCache(context, "AC_ACCOUNT_INFO_FILE_NAME", "account_info_key", AcAccountInfo.class);
            sAccountInfoCache = accountInfo;
        } else {
            // Without the key nothing is decrypted and null is returned, and the memory copy is
            // left untouched.
            if (sSecretKey == null) {
                AcLogUtil.i("AcLocalCacheUtils", "sSecretKey not init", msg);
                return null;
            }
            // On M and later, saveAccountInfo stores the encrypted text serialized as a JSON
            // string, so it is read back as String.class.
            String loadCache = loadCache(context,
                    "AC_ACCOUNT_INFO_FILE_NAME",
                    "account_info_key",
                    String.class);
            if (TextUtils.isEmpty(loadCache)) {
                AcLogUtil.i("AcLocalCacheUtils", "encrypt is null", msg);
                return null;
            }
            // The lock and the second check ensure that if another thread filled the memory copy
            // while this one read storage, that copy is returned and decryption is skipped.
            synchronized (ACCOUNT_INFO_LOCK) {
                if (sAccountInfoCache != null) {
                    AcLogUtil.i("AcLocalCacheUtils", "return local info cache synchronized", msg);
                    return sAccountInfoCache;
                }
                String decrypt = CloudLog.decrypt(loadCache, sSecretKey);
                accountInfo = AppInfoSerializer.fromJson(decrypt, AcAccountInfo.class);
                sAccountInfoCache = accountInfo;
            }
        }
        return accountInfo;
    }

    public static void clearAccountInfoCache() {
        sAccountInfoCache = null;
    }

    /**
     * 保存接口返回值到偏好设置
     * @param context 上下文
     * @param acAuthResponse 接口返回值
     * @param deviceId 缓存键
     */
    public static void saveAuthResponse(final Context context, AcAuthResponse acAuthResponse, final String deviceId) {
        // 没有用户区域但有id_token时使用默认区域
        final String userSession = BaseStatusMatcher.getUserRegion(acAuthResponse);
        // Example: a response with no region but an id token of "abc" gets the default region. A
        // response with neither passes an empty region to saveRegion.
        String userRegion = userSession;
        if (TextUtils.isEmpty(userSession) && !TextUtils.isEmpty(acAuthResponse.getIdToken())) {
            userRegion = OverseaUtil.getDefaultRegion();
        }
        // The id token is replaced by the resolved one before the response is serialized below, so
        // the cached copy holds the resolved value.
        acAuthResponse.setIdToken(BaseStatusMatcher.resolveIdToken(acAuthResponse));
        RegionManager.getInstance(context).saveRegion(context, userRegion);

        int acVersion = Companion.getTokenHash(context);
        // A token hash of 0 is not written, so any earlier token hash stays in place.
        if (acVersion != 0) {
            writeCache(context, new AcTokenHash(acVersion),
                    AcConstants.HashCacheInfo.FILE_NAME, AcConstants.HashCacheInfo.TOKEN_HASH_KEY);
        }
        // The response is stored under the device id passed in, and loadAuthResponse must be given
        // that same key to read it back.
        writeCache(context, acAuthResponse, "AC_ACCOUNT_AUTH_FILE_NAME", deviceId);
    }

    private static void writeCache(final Context context, Object data, final String fileName, final String deviceId) {
        try {
            // Serializing here, on the calling thread, fixes the content at call time and keeps
            // serializer errors inside this try. Errors thrown by a posted write happen later and
            // are not caught here.
            final String json = AppInfoSerializer.toJson(data);
            if (!ExecutorHelper.getInstance().isMainThread()) {
                AccountManager.writeCache(context, fileName, deviceId, json);
            } else {
                ExecutorHelper.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.writeCache(context, fileName, deviceId, json);
                    }
                });
            }
        } catch (Exception e) {
            String str = "write " + fileName + " error";
            AcLogUtil.e("AcLocalCacheUtils", str + ":" + e.getMessage());
        }
    }

    /**
     * 保存默认缓存，不加密
     * @param context 上下文
     * @param key 标识，用来区分不同的缓存字段
     * @param value 缓存值
     */
    public static void saveDefaultCache(final Context context, final String key, final String value) {
        // Values are written as given, without JSON serialization.
        if (!ExecutorHelper.getInstance().isMainThread()) {
            AccountManager.writeCache(context, "AC_ACCOUNT_DEFAULT_CACHE", key, value);
        } else {
            ExecutorHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AccountManager.writeCache(context, "AC_ACCOUNT_DEFAULT_CACHE", key, value);
                }
            });
        }
    }

    /**
     * 保存用户信息到同进程内存和偏好设置，Android M及以上加密后保存
     * 前置说明参考{@link #saveUserInfoCache(Context, AcAccountInfo)}
     * @param context 上下文
     * @param accountInfo 用户信息
     */
    public static void saveAccountInfo(final Context context, AcAccountInfo accountInfo) {
        // The memory copy is set first, under the same lock loadAccountInfo uses. It therefore
        // holds the new info even when the steps below return early without writing storage.
        synchronized (ACCOUNT_INFO_LOCK) {
            sAccountInfoCache = accountInfo;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            writeCache(context, accountInfo,
                    "AC_ACCOUNT_INFO_FILE_NAME",
                    "account_info_key");
        } else {
            // Without a key set through setSecretKey, nothing is persisted on M and later; only
            // the memory copy is updated.
            if (sSecretKey == null) {
                AcLogUtil.i("AcLocalCacheUtils", "sSecretKey not init");
                return;
            }
            String json = AppInfoSerializer.toJson(accountInfo);
            // An empty encryption result is treated as failure and nothing is written, so the
            // stored info stays as it was.
            String encrypt = CloudLog.encrypt(json, sSecretKey);
            if (TextUtils.isEmpty(encrypt)) {
                AcLogUtil.e("AcLocalCacheUtils", "encrypt fail, isEmpty");
                return;
            }
            writeCache(context, encrypt,
                    "AC_ACCOUNT_INFO_FILE_NAME",
                    "account_info_key");
        }
    }

    public static void saveTokenHash(Context context, AcTokenHash acTokenHash) {
        writeCache(context, acTokenHash, AcConstants.HashCacheInfo.FILE_NAME, AcConstants.HashCacheInfo.TOKEN_HASH_KEY);
    }

    public static void saveUserRegion(Context context, String userRegion) {
        saveDefaultCache(context, "user_region_key", userRegion);
    }

    /**
     * Key for account-info encryption on M and later. It is null until setSecretKey runs, and
     * while it is null both loadAccountInfo and saveAccountInfo skip storage.
     */
    private static SecretKey sSecretKey;

    /**
     * 设置密钥，用于加密即将存入缓存的用户信息，
     * 参见{@link LocalCacheUtils#saveAccountInfo(Context, AcAccountInfo)}
     *
     * @param secretKey 密钥
     */
    public static void setSecretKey(SecretKey secretKey) {
        sSecretKey = secretKey;
    }


    /**
     * 用户信息有变化时保存区域、用户信息哈希和用户信息
     * @param context 上下文
     * @param userInfo 用户信息
     */
    public static void saveUserInfoCache(Context context, AcAccountInfo userInfo) {
        // Clearing first means that even after the early returns below, the next loadAccountInfo
        // reads storage instead of the old memory copy.
        clearAccountInfoCache();

        if (userInfo == null) {
            AcLogUtil.e("AcLocalCacheUtils", "saveUserInfoCache info, but is null");
            return;
        }

        // Cheap check before the region is saved and the hash is computed; it is repeated under
        // the lock below.
        if (!Companion.isAccountInfoChanged(context)) {
            AcLogUtil.i("AcLocalCacheUtils", "saveUserInfoCache account info not changed");
            return;
        }

        // An empty country falls back to the default region.
        RegionManager.getInstance(context).saveRegion(context, TextUtils.isEmpty(userInfo.getCountry()) ? OverseaUtil.getDefaultRegion() : userInfo.getCountry());
        final int hash = Companion.getAccountInfoHash(context);
        // A hash of 0 means no usable hash, as the log says. In that case neither the hash nor the
        // info is saved, though the region already was.
        if (hash == 0) {
            AcLogUtil.i("AcLocalCacheUtils", "saveUserInfoCache ac version not support");
            return;
        }

        AcLogUtil.i("AcLocalCacheUtils", "save hash: " + hash);
        // The change check is repeated while holding TOKEN_HASH_LOCK, so callers write the hash
        // and the info one at a time and each re-checks before writing. The hash is written before
        // the info.
        synchronized (TOKEN_HASH_LOCK) {
            if (!Companion.isAccountInfoChanged(context)) {
                AcLogUtil.i("AcLocalCacheUtils", "saveUserInfoCache account info not changed synchronized");
                return;
            }

            // Stored as an Integer under the info-hash key, the form loadAcVersion reads back.
            writeCache(context, hash,
                    AcConstants.HashCacheInfo.FILE_NAME, AcConstants.HashCacheInfo.INFO_HASH_KEY);

            saveAccountInfo(context, userInfo);
        }
    }

    /** A value of the default cache, "" when absent. */
    @WorkerThread
    public static String getString(Context context, String key) {
        return loadDefaultCache(context, key);
    }

    public static void putString(Context context, String key, String value) {
        saveDefaultCache(context, key, value);
    }

    /** Drops every cache of the account SDK. */
    public static void clear(Context context) {
        // Follows the same thread rule as clearCache: on the main thread the clearing happens
        // later.
        clearCache(context);
    }
}
