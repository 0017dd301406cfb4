/*
 * Wraps an account SDK client behind one lazily created singleton. init picks debug or release
 * credentials, ties the SDK's network check to a LicenseChecker's privacy answer and registers a
 * token provider. Most read methods first call hasValidUserId, then isLogin2, before asking the
 * SDK client for account info or a token, and they fall back to empty objects or strings on
 * failure. Verification runs as a chain across threads: verifyInternal checks the module switch,
 * startVerifyAsync builds parameters on a background thread, startVerify opens the SDK flow on the
 * main thread, and onVerifyResult may sign in and start the chain again with one fewer retry.
 */
package account.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.heytap.cloud.account.contract.CloudAccountEnv;
import com.heytap.cloud.account.contract.CloudBusinessIdType;
import com.heytap.cloud.account.contract.CloudVerifyResult;
import com.heytap.cloud.account.receiver.CloudAccountReceiver;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.CallbackFuture;
import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.heytap.cloud.commonbase.utils.StringXorUtils;
import com.oplus.accountsdk.base.account.AcAccountManager;
import com.oplus.accountsdk.base.account.beans.AcAccountToken;
import com.oplus.accountsdk.base.account.beans.AcApiResponse;
import com.oplus.accountsdk.base.account.config.AcAccountConfig;
import com.oplus.accountsdk.base.sdk.verifysystembasic.AcVerifyAgent;
import com.oplus.accountsdk.base.sdk.verifysystembasic.data.AcVerifyResultData;
import com.oplus.accountsdk.base.sdk.verifysystembasic.data.VerifyParam;
import com.oplus.accountsdk.service.common.util.AcPackageInfoUtil;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

import account.model.AccountLoginTask;
import account.model.CloudAccountEntity;

import account.callback.AccountLogoutListener;
import account.callback.AccountStateListener;
import account.callback.IntCallback;
import account.callback.LicenseChecker;
import account.callback.RefreshCallback;
import account.callback.VerifyResultCallback;

import account.token.AccountTokenProvider;
import app.account.AccountProviderHolder;
import app.context.GlobalContext;
import utils.CloudLog;

import settings.ModuleSwitch;
import session.SessionStore;

import thread.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

///////////////////////////////////////////core api/////////////////////////////////////////////////////

public class CloudAccountManager {


    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private volatile static CloudAccountManager instance;
    /**
     * Name passed to ModuleSwitch to decide whether verification and login may run.
     */
    private final String module = "account";
    /**
     * Chosen by init. Its appId selects the SDK client on every call, and its key and secret go
     * into the verify parameters.
     */
    private CloudAccountEnv env = CloudAccountEnv.RELEASE;

    private CloudAccountManager() {
    }

    public static CloudAccountManager getInstance() {
        if (instance == null) {
            synchronized (CloudAccountManager.class) {
                if (instance == null) {
                    instance = new CloudAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 账号模块初始化
     *
     * @param context       context
     * @param isDebug       debug or release
     */
    public void init(Context context, boolean isDebug, LicenseChecker licenseChecker) {
        if (isDebug) {
            env = CloudAccountEnv.DEBUG;
        } else {
            env = CloudAccountEnv.RELEASE;
        }
        CloudAccountReceiver.setLicenseChecker(licenseChecker);
        // The SDK asks this supplier whether it may use the network; it is true only when a
        // non-null checker reports that privacy terms are agreed.
        AcAccountManager.setAcNetAvailable(() -> isNetAvailable(licenseChecker));
        AcAccountManager.init(context, new AcAccountConfig.Builder()
                .setAppI(env.appId)
                .setAppK(env.appKey)
                .setIsOpHeytap(true)
                .setHost(true)
                .create());
        CloudLog.verbose("CloudAccountManager", "init isDebug = " + isDebug);
        AccountProviderHolder.INSTANCE.setAccountProvider(new AccountTokenProvider());
    }

    public boolean checkFlag(boolean needNotifyChange) {
        // Blocks the calling thread until the login task completes; an interrupt or task failure
        // is printed and reported as false.
        CallbackFuture callbackFuture = new CallbackFuture<>();
        try {
            return (Boolean) callbackFuture.await(new AccountLoginTask(needNotifyChange));
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * @param listener 账号登陆监听器
     */
    public void addLoginListener(AccountStateListener listener) {
        CloudAccountReceiver.addLoginListener(listener);
    }

    /**
     * @param listener 账号登出监听器
     */
    public void addLogoutListener(AccountLogoutListener listener) {
        CloudAccountReceiver.addLogoutListener(listener);
    }

    public boolean isModuleEnabled(String moduleName) {
        return ModuleSwitch.isModuleEnabled(moduleName);
    }

    /**
     * 获取账号
     */
    @WorkerThread
    public String getAccountName2() {
        // Falls back to the fixed name when the app is disabled, when the user is logged out
        // (getAccountInfo2 then yields blank info) or when the name is empty.
        if (hasValidUserId()) {
            String accountName = getAccountInfo2().getAccountName();
            return TextUtils.isEmpty(accountName) ? "heytap" : accountName;
        }
        CloudLog.error("CloudAccountManager", "getToken fail: account is disabled");
        return "heytap";
    }


    /**
     * 获取设备id
     *
     * @return 设备id
     */
    public String getDeviceId() {
        // Returns the account app's package name as resolved by AcPackageInfoUtil; hasValidUserId
        // checks whether that package is a disabled system app.
        return AcPackageInfoUtil.getAcPackageName(GlobalContext.getContext());
    }

    /**
     * 获取云账号信息
     *
     * @return 云账号信息
     */
    @WorkerThread
    public CloudAccountEntity getCloudAccountInfo() {
        // A disabled app yields an entity with no fields set. The getters below each call isLogin2
        // again, so one call queries the login state several times.
        if (!hasValidUserId()) {
            CloudLog.error("CloudAccountManager", "getCloudAccountInfo fail: account is disabled");
            return new CloudAccountEntity();
        }
        CloudAccountEntity accountEntity = new CloudAccountEntity();
        AcAccountInfo acAccountInfo = getAccountInfo2();
        // Empty values are left unset on the entity rather than copied over.
        if (!TextUtils.isEmpty(acAccountInfo.getAccountName())) {
            accountEntity.setAccountName(acAccountInfo.getAccountName());
        }
        if (!TextUtils.isEmpty(acAccountInfo.getUserName())) {
            accountEntity.setUserName(acAccountInfo.getUserName());
        }
        if (!TextUtils.isEmpty(acAccountInfo.getSsoid())) {
            accountEntity.setSsoid(acAccountInfo.getSsoid());
        }
        if (!TextUtils.isEmpty(acAccountInfo.getAvatarUrl())) {
            accountEntity.setAvatarUrl(acAccountInfo.getAvatarUrl());
        }
        if (!TextUtils.isEmpty(acAccountInfo.getClassifyByAge())) {
            accountEntity.setClassifyByAge(acAccountInfo.getClassifyByAge());
        }
        AcAccountToken acAccountToken = getAccountToken();
        if (!TextUtils.isEmpty(acAccountToken.getToken())) {
            accountEntity.setToken(acAccountToken.getToken());
        }
        accountEntity.setLogin(isLogin2());
        CloudLog.debug("CloudAccountManager", "getAccountEntity " + accountEntity);
        return accountEntity;
    }

    /**
     * @return 账号登录状态
     */
    @WorkerThread
    public boolean isLogin2() {
        if (!hasValidUserId()) {
            CloudLog.error("CloudAccountManager", "isLoginBlock fail: account is disabled");
            return false;
        }
        // The login query is timed and the cost in milliseconds is logged with the result.
        long time = System.currentTimeMillis();
        boolean isLogin = AcAccountManager.getClient(env.appId).isLogin();
        long cost = System.currentTimeMillis() - time;
        CloudLog.verbose("CloudAccountManager", "isLogin =" + isLogin + ",cost=" + cost);
        return isLogin;
    }

    /**
     * @return usercenter versionCode
     */
    public int getUserCenterVersionCode(Context context) {
        if (context == null) {
            CloudLog.verbose("CloudAccountManager", "getUserCenterVersionCode : context == null");
            // -1 marks a missing context; otherwise the result is the installed account app's
            // version code.
            return -1;
        }
        return AcPackageInfoUtil.getAcVersionCode(context);
    }

    /**
     * @return 账号是否海外
     */
    public boolean isOverseas() {
        // Any value other than CN in any letter case, null included, counts as overseas.
        String country = getAccountInfo2().getCountry();
        CloudLog.info("CloudAccountManager", "getAccountCountry : " + country);
        return !"CN".equalsIgnoreCase(country);
    }

    /**
     * 移除登陆监听
     */
    public void removeLoginListener(AccountStateListener listener) {
        CloudAccountReceiver.removeLoginListener(listener);
    }

    /**
     * 移除登出监听
     */
    public void removeLogoutListener(AccountLogoutListener listener) {
        CloudAccountReceiver.removeLogoutListener(listener);
    }

    public void verify(CloudBusinessIdType idType, VerifyResultCallback callback) {
        // Public callers get one retry, so a 3040 result can trigger at most one sign-in and one
        // repeated verify.
        verifyInternal(idType, callback, 1);
    }

    public void verifyDefault(VerifyResultCallback callback) {
        verify(CloudBusinessIdType.DEFAULT, callback);
    }

    private void verifyInternal(CloudBusinessIdType idType, VerifyResultCallback callback, int retry) {
        // -2 tells the callback that the module is switched off; this check runs on the caller's
        // thread before any work is queued.
        if (!ModuleSwitch.isModuleEnabled(module)) {
            CloudLog.error("CloudAccountManager", "verify fail: account is disabled");
            if (callback != null) {
                callback.onVerifyResult(new CloudVerifyResult(-2, "verify fail: account is disabled"));
            }
            return;
        }
        ThreadUtils.runOnBackground(() -> startVerifyAsync(idType, callback, retry));
    }

    private void startVerifyAsync(CloudBusinessIdType idType, VerifyResultCallback callback, int retry) {
        // Runs on a background thread because reading the token queries the SDK; the finished
        // parameters are handed to the main thread for the activity-based flow.
        VerifyParam.Builder builder = new VerifyParam.Builder()
                .appI(env.appId)
                .bizk(env.appKey)
                .bizs(env.appSecret)
                .operateType("VERIFY_TYPE")
                .userToken(getAccountToken().getToken());
        // The business id comes from the id type, with the debug or release variant chosen to
        // match env.
        if (env == CloudAccountEnv.DEBUG){
            builder.businessId(idType.getDebugId());
        }else {
            builder.businessId(idType.getReleaseId());
        }
        final VerifyParam param = builder.create();
        ThreadUtils.runOnMainThread(() -> startVerify(callback, param, retry, idType));
    }

    private void startVerify(VerifyResultCallback callback, VerifyParam param, int retry, CloudBusinessIdType idType) {
        // The verify screen needs a foreground activity. Without one the callback gets -1, and a
        // null callback ends the chain with only a log entry.
        Activity activity = CloudActivityManager.getForegroundActivity();
        if (callback == null) {
            CloudLog.error("CloudAccountManager", "verify callback is null");
            return;
        }
        if (activity == null) {
            CloudLog.error("CloudAccountManager", "verify activity is null");
            callback.onVerifyResult(new CloudVerifyResult(-1, "verify activity is null"));
            return;
        }

        AcVerifyAgent.startVerifyForResult(activity, param, acVerifyResultData -> onVerifyResult(retry, idType, callback, acVerifyResultData));
    }

    private void onVerifyResult(int retry, CloudBusinessIdType idType, VerifyResultCallback callback,
                                AcVerifyResultData resultData) {
        CloudLog.verbose("CloudAccountManager", "verify startVerifyForResult=" + resultData);
        // Code 3040 with retries left starts a login. Verify reruns with one less retry only if
        // login asks for it. Otherwise the callback receives this result.
        CloudVerifyResult result = new CloudVerifyResult(resultData.getCode(), resultData.getMsg(), resultData.getTicket(), resultData.getBusinessId(), resultData.getRequestCode());
        if (3040 == resultData.getCode() && retry>0) {
            CloudLog.verbose("CloudAccountManager", "retry reqSignInAccount");
            // The login result decides the next step. A true flag reruns verifyInternal with retry
            // - 1, so 1 becomes 0 and a second 3040 goes straight to the callback; a false flag
            // delivers the original 3040 result.
            login((needRetryVerify, code) -> {
                if (needRetryVerify) {
                    retryVerify(idType, callback, retry - 1, needRetryVerify, code);
                } else {
                    callback.onVerifyResult(result);
                }
            });
            return;
        }
        callback.onVerifyResult(result);
    }

    private void retryVerify(CloudBusinessIdType idType, VerifyResultCallback callback, int remainnum, boolean needRetryVerify, int code) {
        if (needRetryVerify) {
            verifyInternal(idType, callback, remainnum);
        }
    }

    @WorkerThread
    public String getToken2() {
        if (hasValidUserId()) {
            return getAccountToken().getToken();
        }
        CloudLog.error("CloudAccountManager", "getToken fail: account is disabled");
        return "";
    }

    /**
     * 获取Ssoid
     */
    @WorkerThread
    public String getSsoId() {
        if (hasValidUserId()) {
            String ssoid = getAccountInfo2().getSsoid();
            return TextUtils.isEmpty(ssoid) ? "" : ssoid;
        }
        CloudLog.error("CloudAccountManager", "getSsoId fail: account is disabled");
        return "";
    }

    /**
     * 跳转登录
     */
    public void login(IntCallback callback) {
        // Uses the foreground activity, else the last activity, else the application context, in
        // that order.
        loginWithContext(requireContext(), callback);
    }

    public void loginWithContext(Context context, IntCallback callback) {
        // When the module is switched off, this returns without calling the callback.
        if (!ModuleSwitch.isModuleEnabled(module)) {
            CloudLog.error("CloudAccountManager", "startLogin fail: account is disabled");
            return;
        }
        client.AcAccountClient acAccountClient = AcAccountManager.getClient(env.appId);
        CloudLog.verbose("CloudAccountManager", "startLogin");
        // The SDK response is reduced to its success flag and code before reaching the callback.
        acAccountClient.login(context, acApiResponse -> notifyLoginResult(callback, acApiResponse));
    }


    /**
     * 当前Activity跳转自账号中心
     */
    public void jumpAccountCenter(Context context) {
        // A missing settings activity is logged instead of thrown.
        try {
            Intent intent = AcAccountManager.getAccountSettingIntent(context);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CloudLog.error("CloudAccountManager", "jumpUserCenter error=" + e.getMessage());
        }
    }

    /**
     * 获取CloudTokenHeader信息
     */
    public Map<String, String> getCloudTokenHeader() {
        // Returns an empty map when the app is disabled. Otherwise token, device id and brand come
        // from getAccountToken, and country and uid come from account info, so a logged-out user
        // gets blank values. Null country becomes empty, and the token level header is always
        // empty.
        Map<String, String> tokenHeader = new HashMap<>();
        if (!hasValidUserId()) {
            CloudLog.error("CloudAccountManager", "getOCloudTokenHeader fail: account is disabled");
            return tokenHeader;
        }
        AcAccountToken token = getAccountToken();
        tokenHeader.put("OCLOUD-TOKEN", token.getToken());
        tokenHeader.put("OCLOUD-ID-DEVICEID", token.getDeviceId());
        tokenHeader.put("OCLOUD-ID-BRAND", token.getBrand());
        AcAccountInfo accountInfo = getAccountInfo2();
        tokenHeader.put("OCLOUD-ID-COUNTRY", accountInfo.getCountry() == null ? "" : accountInfo.getCountry());
        tokenHeader.put("OCLOUD-ID-TOKENLEVEL", "");
        tokenHeader.put("OCLOUD-ID-UID", accountInfo.getSsoid());
        return tokenHeader;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 私有方法
    ///////////////////////////////////////////////////////////////////////////
    private static boolean isNetAvailable(LicenseChecker listener) {
        if (listener == null) {
            CloudLog.debug("CloudAccountManager","isNetAvailable is null");
            return false;
        }
        boolean available = listener.isPrivacyAgreed();
        CloudLog.debug("CloudAccountManager","isNetAvailable " + available);
        return available;
    }

    /**
     * These are the codes that mean authorization failed; refreshToken offers a login only for
     * these.
     */
    private boolean isAuthError(int code) {
        return code == ResponseEnum.NET_AUTH_EXPIRED.getCode()
                || code == ResponseEnum.NET_ACCOUNT_EXPIRED.getCode()
                || code == ResponseEnum.ERROR_NOT_AUTH.getCode()
                || code == ResponseEnum.PARSE_ID_ERROR.getCode()
                || code == ResponseEnum.AUTH_NOT_SHOW_PAGE.getCode();
    }

    /**
     * Passes only ret to the callback, and a null callback is skipped.
     */
    private static void notifyRefreshResult(RefreshCallback refreshCallback, boolean ret, int code) {
        if (refreshCallback != null) {
            refreshCallback.onResult(ret);
        }
    }

    private static void notifyLoginResult(IntCallback callback, AcApiResponse acApiResponse) {
        CloudLog.debug("CloudAccountManager", "startLogin " + acApiResponse);
        if (callback != null) {
            callback.onResult(acApiResponse.isSuccess(), acApiResponse.getCode());
        }
    }


    /**
     * True unless the account app package is known and is a disabled system app; an empty package
     * name counts as valid.
     */
    private boolean hasValidUserId() {
        String deviceId = getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            return !AppUtils.isSystemAppDisabled(deviceId);
        }
        return true;
    }

    /**
     * Being logged out, a failed response or missing data all return blank info, so callers always
     * get an object.
     */
    private AcAccountInfo getAccountInfo2() {
        if (!isLogin2()) {
            CloudLog.debug("CloudAccountManager", "getAccountInfo isLogin = false");
            return new AcAccountInfo("", "", "", "");
        } else {
            AcApiResponse<AcAccountInfo> accountInfo = AcAccountManager.getClient(env.appId).getAccountInfo();
            CloudLog.debug("CloudAccountManager", "getAccountInfo " + accountInfo);
            return (accountInfo.isSuccess()) && (accountInfo.getData() != null) ? accountInfo.getData() : new AcAccountInfo("", "", "", "");
        }
    }

    /**
     * Turns a null or empty token and a null device id into empty strings; brand and extra JSON
     * pass through as received.
     */
    private AcAccountToken getAccountToken() {
        long time = System.currentTimeMillis();
        client.AcAccountClient acAccountClient = AcAccountManager.getClient(env.appId);
        if (!isLogin2()) {
            CloudLog.debug("CloudAccountManager", "getAccountToken isLogin = false");
            return new AcAccountToken("", "", "");
        } else {
            AcApiResponse<AcAccountToken> accountToken = acAccountClient.getAccountToken();
            long cost = System.currentTimeMillis() - time;
            CloudLog.verbose("CloudAccountManager", "getAccountToken code=" + accountToken.getCode() + ",cost=" + cost);
            if (accountToken.isSuccess()) {
                if (accountToken.getData() != null) {
                    AcAccountToken data = accountToken.getData();
                    String token = TextUtils.isEmpty(data.getToken()) ? "" : data.getToken();
                    String deviceId = data.getDeviceId() == null ? "" : data.getDeviceId();
                    CloudLog.debug("CloudAccountManager", "getAccountToken deviceId=" + deviceId + ",extraDataJson=" + data.getExtraDataJson());
                    return new AcAccountToken(token, deviceId, data.getBrand(), data.getExtraDataJson());
                }
            }
        }
        return new AcAccountToken("", "", "");
    }

    /**
     * 获取Token
     */
    @WorkerThread
    public String getOldToken() {
        CloudLog.verbose("CloudAccountManager", "getOldToken");
        if (hasValidUserId()) {
            AcApiResponse<AcAccountToken> token = AcAccountManager.getClient(env.appId).getV1Token();
            String oldToken = (token.isSuccess()) && (token.getData() != null) ? token.getData().getToken() : "";
            CloudLog.debug("CloudAccountManager", "getOldToken isEmpty=" + TextUtils.isEmpty(oldToken));
            return TextUtils.isEmpty(oldToken) ? "" : oldToken;
        }
        CloudLog.error("CloudAccountManager", "getOldToken fail: account is disabled");
        return "";
    }

    /**
     * 刷新token
     */
    public void refreshToken(boolean withLogin, RefreshCallback refreshCallback) {
        // refresh() runs synchronously on the calling thread. A success reports true, and any
        // other outcome without a login reports false. After a login, the callback receives the
        // login's success flag.
        if (hasValidUserId()) {
            CloudLog.verbose("CloudAccountManager", "refreshToken");
            client.AcAccountClient acAccountClient = AcAccountManager.getClient(env.appId);
            AcApiResponse response = acAccountClient.refresh();
            CloudLog.verbose("CloudAccountManager", "refreshToken code=" + response.getCode());
            if (response.isSuccess()) {
                notifyRefreshResult(refreshCallback, true, response.getCode());
                return;
            }

            // Only the codes listed in isAuthError qualify for a login, and only when withLogin is
            // set.
            if (isAuthError(response.getCode()) && withLogin) {
                login((needRetryRefresh, code) -> {
                    notifyRefreshResult(refreshCallback, needRetryRefresh, code);
                });
            } else {
                notifyRefreshResult(refreshCallback, false, response.getCode());
            }

        } else {
            CloudLog.error("CloudAccountManager", "refreshOldToken fail: account is disabled");
            // The callback receives false when the app is disabled.
            notifyRefreshResult(refreshCallback, false, -2);
        }
    }

    /**
     * @return 当前用户和历史存储的用户ID是否不同
     */
    public boolean isUserIdChanged(String moduleName) {
        // Returns false when logged out or when there is no ssoid. Otherwise the first call for a
        // module only stores the current id. Later calls compare against the stored id, save the
        // new id on a change and report true once. For example, ids A, A, B give false, false,
        // true.
        boolean isLogin = isLogin2();
        String curUserId = getSsoId();
        if (!isLogin || TextUtils.isEmpty(curUserId)) {
            CloudLog.debug("CloudAccountManager", "isUserIdChanged not login module = " + moduleName);
            return false;
        }
        // 根据模块进行
        if (!SessionStore.contains(moduleName)) {
            // Stored through xorEncrypt with key 8, and loading applies the same call before the
            // value is compared with the plain id.
            SessionStore.save(moduleName, StringXorUtils.xorEncrypt(curUserId, 8));
            CloudLog.debug("CloudAccountManager", "isUserIdChanged contains false module = " + moduleName);
            return false;
        }
        String preUserId = SessionStore.load(moduleName);
        preUserId = StringXorUtils.xorEncrypt(preUserId, 8);
        if (!TextUtils.equals(preUserId, curUserId)) {
            SessionStore.save(moduleName, StringXorUtils.xorEncrypt(curUserId,8));
            CloudLog.debug("CloudAccountManager", "isUserIdChanged true module = " + moduleName);
            return true;
        }
        CloudLog.debug("CloudAccountManager", "isUserIdChanged false module = " + moduleName);
        return false;
    }


    ////////////////////////////////////////////////////////////////////
    private Context requireContext() {
        // Prefers an activity so that login screens can start from it, and falls back to the
        // global context when no activity is known.
        Context context = CloudActivityManager.getForegroundActivity();
        if (context == null) {
            context = CloudActivityManager.getLastActivity();
        }
        if (context == null) {
            context = GlobalContext.getContext();
        }
        CloudLog.verbose("CloudAccountManager", "requireContext=" + context.getClass().getSimpleName());
        return context;
    }


}
