/*
 * Implements the account client on top of a cached IPC account entity and a login container
 * activity in the account package. Token and user-info reads must run off the main thread. They
 * take the entity from CachingAccountIpc, push its country (or a default) to
 * AccountProfileUpdater, then either return the token or fetch user info over the network. Login
 * registers a LoginEventBus callback, stores mLoginCallback and starts the container activity. The
 * result arrives later through notifyLoginResult, which goes through handleLoginMessage and then
 * onto the bus. A token once answered with 3040 is remembered by its MD5 in local cache until
 * isLogin sees a logout and clears it.
 */
package com.oplus.accountsdk.service.account.clients;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.accountsdk.base.account.ResultCallback;
import com.oplus.accountsdk.base.account.beans.AcAccountToken;
import com.oplus.accountsdk.base.account.beans.AcApiResponse;
import com.oplus.accountsdk.base.account.trace.AcBaseTraceHelper;
import com.oplus.accountsdk.base.common.net.data.AcSdkNetResponse;
import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.base.common.util.AppInfoSerializer;
import com.oplus.accountsdk.base.common.util.ExecutorHelper;
import com.oplus.accountsdk.base.common.util.Md5Util;
import com.oplus.accountsdk.base.common.util.OverseaUtil;
import com.oplus.accountsdk.service.common.data.AcAppInfo;
import com.oplus.accountsdk.service.common.util.AcPackageUtil;
import com.oplus.accountsdk.service.common.util.LocalCacheUtils;
import com.oplus.accountsdk.service.common.util.LoginEventBus;
import com.oplus.accountsdk.service.old.heytap.utils.ResultCodeMapper;
import com.oplus.accountsdk.service.old.heytap.bean.AcUserEntity;
import com.oplus.accountsdk.service.old.heytap.bean.IpcAccountEntity;
import com.oplus.accountsdk.service.old.heytap.utils.AcOldConstants;
import com.platform.usercenter.account.ams.bean.AcLoginParam;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;
import account.ipc.CachingAccountIpc;
import profile.AccountProfileUpdater;
import request.AccountRequester;

public class AcV1AccountClient extends AcBaseAccountClient {
    private static final String TAG = "AcV1Client";
    private static final String TRACE_TAG = "v1Client";

    /**
     * Volatile so the double-checked locking in get publishes a fully built instance to other
     * threads.
     */
    private static volatile AcV1AccountClient mInstance = null;

    private AcV1AccountClient(Context application) {
        super(application);
    }

    /**
     * Only the first call builds the instance; later calls ignore the context they pass.
     */
    public static AcV1AccountClient get(Context context) {
        if (mInstance == null) {
            synchronized (AcV1AccountClient.class) {
                if (mInstance == null) {
                    // The application context is kept so the singleton holds no Activity.
                    mInstance = new AcV1AccountClient(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Set by reqAccountContainerActivity and read by notifyLoginResult. Each new request replaces
     * the previous one, so only the latest login receives a result.
     */
    private ResultCallback<AcUserEntity> mLoginCallback;

    /**
     * Turns the login entity into a token-typed response for the callback. The success response
     * carries no token, so callers read it afterwards through getAccountToken.
     */
    private void handleLoginMessage(final Context context, final AcUserEntity entity, final String traceId, final ResultCallback<AcApiResponse<AcAccountToken>> callback) {
        // Only result code 30001001 counts as success; any other code, or a null entity, goes to
        // the failure branch.
        if (entity != null && entity.getResult() == 30001001) {
            AcLogUtil.i(TAG, "handleLoginMessage success traceId:" + traceId);

            ExecutorHelper.getInstance().runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The IPC read runs in the background and the callback fires on that thread. A
                    // null entity reports REMOTE_DATA_NULL instead of success.
                    IpcAccountEntity ipcEntity = CachingAccountIpc.getInstance().ipcEntity(context);
                    if (ipcEntity == null) {
                        AcLogUtil.i(TAG, "IPC account is null traceId:" + traceId);
                        AcApiResponse<AcAccountToken> response = new AcApiResponse<>(ResponseEnum.REMOTE_DATA_NULL, null);
                        callback.call(response);
                        return;
                    }

                    String country = ipcEntity.country;
                    AccountProfileUpdater.get(mContext).updateCountry(mContext, TextUtils.isEmpty(country) ? OverseaUtil.getDefaultCountry() : country);

                    AcApiResponse<AcAccountToken> response = new AcApiResponse<>(ResponseEnum.SUCCESS, null);
                    callback.call(response);
                }
            });
        } else {
            AcLogUtil.i(TAG, "handleLoginMessage failure traceId:" + traceId);
            if (entity == null) {
                AcApiResponse<AcAccountToken> response = new AcApiResponse<>(ResponseEnum.REMOTE_DATA_NULL, null);
                callback.call(response);
            } else {
                // Non-success codes are translated through ResultCodeMapper, and the entity's
                // message is kept.
                int newResultCode = ResultCodeMapper.toResponseCode(entity.getResult());
                AcApiResponse<AcAccountToken> response = new AcApiResponse<>(newResultCode, entity.getResultMsg(), null);
                callback.call(response);
            }
        }
    }

    @Override
    public AcApiResponse<AcAccountInfo> getAccountInfo() {
        String traceId = AcBaseTraceHelper.createTraceId(TRACE_TAG);
        AcLogUtil.i(TAG, "run getAccountInfo on new thread", traceId);

        if (ExecutorHelper.getInstance().isMainThread()) {
            AcLogUtil.e(TAG, "getAccountInfo should not run on main thread", traceId);
            return new AcApiResponse<>(ResponseEnum.ERROR_RUN_IN_MAIN_THREAD, null);
        }
        IpcAccountEntity ipcEntity = CachingAccountIpc.getInstance().ipcEntity(mContext);
        // Both accountName and authToken must be non-empty; otherwise the result is ERROR_NOT_AUTH
        // without any request.
        if (ipcEntity == null || TextUtils.isEmpty(ipcEntity.accountName) || TextUtils.isEmpty(ipcEntity.authToken)) {
            return new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH, null);
        }

        String country = ipcEntity.country;
        AccountProfileUpdater.get(mContext).updateCountry(mContext, TextUtils.isEmpty(country) ? OverseaUtil.getDefaultCountry() : country);

        // a token that the server already rejected is not sent again
        String cacheMd5 = LocalCacheUtils.getString(mContext, "invalid_token_md5_key");
        // Example: after handleUserInfo stored md5(T) on a 3040 reply, a cached token T gives
        // equal hashes and returns 3040 with no network call. A new token T2 hashes differently,
        // so the request proceeds.
        String newMd5 = Md5Util.md5(ipcEntity.authToken);
        boolean tokenInvalid = TextUtils.equals(cacheMd5, newMd5);
        if (tokenInvalid) {
            // The code is the integer 3040, paired with the remark of NET_ACCOUNT_EXPIRED.
            return new AcApiResponse<>(Integer.valueOf("3040").intValue(), ResponseEnum.NET_ACCOUNT_EXPIRED.getRemark(), null);
        }

        AcSdkNetResponse<AcAccountInfo, Object> response = AccountRequester.forContext(mContext).fetchUserInfo(mContext, ipcEntity, traceId);
        return handleUserInfo(response, ipcEntity, traceId);
    }

    /**
     * Maps the network response. On a 3040 reply it records the token hash that getAccountInfo
     * checks before later requests.
     */
    private AcApiResponse<AcAccountInfo> handleUserInfo(@NonNull AcSdkNetResponse<AcAccountInfo, Object> response, @NonNull IpcAccountEntity ipcEntity, @NonNull String traceId) {
        if (!response.isSuccess() || response.getData() == null) {
            AcLogUtil.i(TAG, "handleUserInfo account isLogin = " + (response.getData() != null)
                    + " result = " + response.getCode() + response.getErrorMessage() + " traceId:" + traceId, true);
            // The numeric code is turned into a string so it can be compared with "3040".
            String codeStr = response.getCode()+"";
            final boolean tokenInvalid = "3040".equals(codeStr);
            if (tokenInvalid) {
                AcLogUtil.i(TAG, "token invalid, cache authToken, traceId:" + traceId, true);
                String cacheMd5 = Md5Util.md5(ipcEntity.authToken);
                LocalCacheUtils.putString(mContext, "invalid_token_md5_key", cacheMd5);
            }
            // A failed response may still carry data. In that case SUCCESS is returned together
            // with the error message and the data.
            if (response.getData() != null) {
                AcAccountInfo data = response.getData();
                return new AcApiResponse<>(ResponseEnum.SUCCESS.getCode(), response.getErrorMessage(), data);
            } else {
                return new AcApiResponse<>(response.getCode(), response.getErrorMessage(), null);
            }

        } else {
            AcLogUtil.i(TAG, "handleUserInfo account userInfo = success traceId:" + traceId, true);
            return new AcApiResponse<>(ResponseEnum.SUCCESS, response.getData());
        }
    }

    @Override
    public AcApiResponse<AcAccountToken> getAccountToken() {
        String traceId = AcBaseTraceHelper.createTraceId(TRACE_TAG);
        return getAccountV1TokenInner(traceId);
    }

    /**
     * Makes no network call; the token is built only from the cached IPC entity. The country is
     * updated whenever an entity exists, even if it has no token.
     */
    public AcApiResponse<AcAccountToken> getAccountV1TokenInner(String traceId) {
        if (ExecutorHelper.getInstance().isMainThread()) {
            AcLogUtil.e(TAG, "getAccountToken error: main thread", traceId);
            return new AcApiResponse<>(ResponseEnum.ERROR_RUN_IN_MAIN_THREAD, null);
        }
        IpcAccountEntity entity = CachingAccountIpc.getInstance().ipcEntity(mContext);
        if (entity != null) {
            String country = entity.country;
            AccountProfileUpdater.get(mContext).updateCountry(mContext, TextUtils.isEmpty(country) ? OverseaUtil.getDefaultCountry() : country);
        }
        // An entity with an empty authToken is treated like a missing one and yields
        // ERROR_NOT_AUTH.
        AcAccountToken token = (entity == null || TextUtils.isEmpty(entity.authToken)) ? null :
                new AcAccountToken(entity.authToken, entity.deviceId, "");
        AcLogUtil.i(TAG, "getAccountTokenAsync"
                + ", entity=null? " + (entity == null)
                + " token=null? " + (token == null), traceId);
        if (token == null) {
            return new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH, null);
        }
        return new AcApiResponse<>(ResponseEnum.SUCCESS, token);
    }

    /**
     * 获取v1 的Token
     */
    @Override
    public AcApiResponse<AcAccountToken> getV1Token() {
        // Delegates, so each call gets a fresh trace id and the same main-thread check.
        return getAccountToken();
    }

    @Override
    public boolean isLogin() {
        // Reporting a logout also clears all local cache, including the stored invalid-token hash.
        boolean isLogin = CachingAccountIpc.getInstance().isLogin(mContext);
        if (!isLogin) {
            AcLogUtil.i(TAG, "isLogin， ac logout, clear");
            LocalCacheUtils.clear(mContext);
        }
        return isLogin;
    }

    @Override
    public void login(Context context, ResultCallback<AcApiResponse<String>> callback) {
        String traceId = AcBaseTraceHelper.createTraceId(TRACE_TAG);
        // Adapts the token-typed result to a String response, keeping the code and message and
        // dropping the data.
        ResultCallback<AcApiResponse<AcAccountToken>> accountV1Callback = (response) -> {
            callback.call(new AcApiResponse<String>(response.getCode(), response.getMsg(), null));
        };
        // Registered before the activity is requested, so the post from the container callback
        // finds a listener.
        LoginEventBus.getInstance().register("REQUEST_AUTH_SIGN_IN", accountV1Callback, traceId);

        reqAccountContainerActivity(context, traceId, new ResultCallback<AcApiResponse<AcAccountToken>>() {
            @Override
            public void call(AcApiResponse<AcAccountToken> acAccountTokenAcApiResponse) {
                LoginEventBus.getInstance().post("REQUEST_AUTH_SIGN_IN", acAccountTokenAcApiResponse);
            }
        });
    }

    /**
     * Entry point for the login result. It does nothing if no container request has set
     * mLoginCallback.
     */
    public void notifyLoginResult(AcUserEntity acUserEntity) {
        AcLogUtil.i(TAG, "send Login Success Result");
        if (mLoginCallback != null) {
            mLoginCallback.call(acUserEntity);
        }
    }

    @Override
    public AcApiResponse<String> refresh() {
        // Refresh is unsupported and always answers REMOTE_REQ_TYPE_ILLEGAL.
        return new AcApiResponse<>(ResponseEnum.REMOTE_REQ_TYPE_ILLEGAL, null);
    }

    /**
     * 直接请求唤起容器Activity
     */
    public void reqAccountContainerActivity(Context context, String traceId, ResultCallback<AcApiResponse<AcAccountToken>> callback) {
        AcLogUtil.i(TAG, "reqAccountContainerActivity traceId " + traceId, true);
        // The application context is captured for the background work in handleLoginMessage. The
        // caller's context is still used to start the activity, so an Activity caller avoids
        // FLAG_ACTIVITY_NEW_TASK.
        Context appContext = context.getApplicationContext();
        mLoginCallback = new ResultCallback<AcUserEntity>() {
            @Override
            public void call(AcUserEntity acUserEntity) {
                handleLoginMessage(appContext, acUserEntity, traceId, callback);
            }
        };

        // The start is posted to the main thread. A missing target is reported through the
        // callback as ERROR_REMOTE_SERVICE_NOT_EXIST, while mLoginCallback stays set.
        ExecutorHelper.getInstance().runOnMainThread(() -> {
            try {
                startContainerActivity(context, traceId);
            } catch (ActivityNotFoundException e) {
                AcLogUtil.i(TAG, "login ActivityNotFoundException", traceId);
                AcApiResponse<AcAccountToken> response = new AcApiResponse<>(ResponseEnum.ERROR_REMOTE_SERVICE_NOT_EXIST, null);
                callback.call(response);
            }
        });
    }

    /**
     * 跳转到账号容器 Activity
     */
    public void startContainerActivity(Context context, String traceId) throws ActivityNotFoundException {
        // The action string is looked up for this context rather than fixed.
        Intent intent = new Intent(AcOldConstants.Actions.getContainerAction(context));

        AcAppInfo appInfo = AcAppInfo.getAppInfo(context, traceId);
        intent.putExtra(AcOldConstants.EXTRA_NAME_ACTION_APPINFO, AppInfoSerializer.serialize(appInfo));

        // Auto login is turned off and the login page is requested explicitly through the
        // is_show_login_page extra.
        intent.putExtra(AcOldConstants.EXTRA_NAME_ACTION_AUTO_LOGIN, false);

        intent.putExtra(AcOldConstants.EXTRA_NAME_USERCENTER_PLUGIN_NAME, 1002);
        intent.putExtra(AcOldConstants.EXTRA_NAME_REQUEST_TYPE, 48059);

        intent.putExtra("is_show_login_page", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String pkgName = AcPackageUtil.getAccountPackageName(context);
        // Setting the package limits resolution to the account app, so another app with the same
        // action cannot receive the intent.
        intent.setPackage(pkgName);

        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // The intent is started only when it resolves to an activity in the account package.
        // Otherwise ActivityNotFoundException is thrown.
        if (resolveInfo != null) {
            context.startActivity(intent);
        } else {
            throw new ActivityNotFoundException();
        }
    }

    @Override
    public void login(Context context, AcLoginParam loginParam, ResultCallback<AcApiResponse<String>> callback) {
        AcLogUtil.i(TAG, "not support login with param, just common login");
        // The login parameters are ignored, and the call falls through to the plain login flow.
        this.login(context, callback);
    }
}
