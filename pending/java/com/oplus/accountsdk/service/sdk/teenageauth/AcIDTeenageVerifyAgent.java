/*
 * Starts teenage verification for a caller. On a worker thread it looks up the upgrade-guide
 * method by reflection and runs a blocking upgrade check for "child". It then moves to the main
 * thread to choose an outcome. If the server reports that an upgrade is needed and the app info is
 * valid, it opens the upgrade guide and reports the need-upgrade code. On the no-network code it
 * reports that error. In other cases it tries to launch the account app's teenage verify screen,
 * or reports that the version is not supported.
 */
package com.oplus.accountsdk.service.sdk.teenageauth;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.oplus.accountsdk.base.account.ResultCallback;
import com.oplus.accountsdk.base.account.beans.AcApiResponse;
import com.oplus.accountsdk.base.common.constants.AcBaseConstants;
import com.oplus.accountsdk.base.common.net.data.AcSdkNetResponse;
import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.base.common.util.ExecutorHelper;
import com.oplus.accountsdk.base.sdk.teenageauth.AcTeenagerVerifyResult;
import com.oplus.accountsdk.service.account.net.beans.AcCheckUpgradeRequest;
import com.oplus.accountsdk.service.account.net.beans.AcCheckUpgradeResponse;
import com.oplus.accountsdk.service.common.constants.AcConstants;
import com.oplus.accountsdk.service.common.util.AcPackageUtil;
import com.oplus.accountsdk.service.sdk.AcCheckUpgradeUtil;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import netclient.NetClient;
import teenagesdk.TeenageVerifyService;
import upgradeapi.AcCheckUpgradeApi;

@Keep
public class AcIDTeenageVerifyAgent implements TeenageVerifyService {

    private static final String TAG = "AcTeenVerifyAgent";

    @Override
    public void startTeenageVerifyForResult(Context context, String s, String sessionToken,
                                            @androidx.annotation.NonNull ResultCallback<AcApiResponse<AcTeenagerVerifyResult>> callback) {
        AcLogUtil.i(TAG, "startOperateVerify");
        // The application context is used for the net client and the package checks, while the
        // caller's original context is kept for starting activities.
        final Context finalContext = context.getApplicationContext();

        ExecutorHelper.getInstance().runOnWorker(() -> {
            // The method may be null, but it is only checked on the main thread, so the network
            // request runs either way.
            final Method method = AcCheckUpgradeUtil.findIntentUpgradeGuideMethod();
            final NetClient netClient = netprovider.AccountProfileUpdater.getNetClient(finalContext);
            Map<String, String> signature = new HashMap<>();
            signature.put(AcBaseConstants.Header.SIGN, "");
            signature.put(AcBaseConstants.Header.SIGN_EXTRA, "");
            AcCheckUpgradeRequest acCheckUpgradeRequest = new AcCheckUpgradeRequest("child");
            AcCheckUpgradeApi service = netClient.create(AcCheckUpgradeApi.class);
            // The execute call blocks the worker until a response arrives, and the result may be
            // null, which is handled below.
            AcSdkNetResponse<AcCheckUpgradeResponse> checkUpgradeResponse = netClient.execute(service.checkUpgrade(signature, acCheckUpgradeRequest));
            // All decisions, activity launches and callback calls happen on the main thread.
            ExecutorHelper.getInstance().runOnMain(() -> {
                // Without the reflected method the upgrade guide cannot be opened, so the fallback
                // is used before the response is even looked at.
                if (method == null) {
                    AcLogUtil.w(TAG, "startTeenageVerifyForResult, method is null, not get intent ui.");
                    startAccountOrCallbackNotSupport(context, s, sessionToken, callback, finalContext);
                    return;
                }
                // -417006: the request failed because no network is available
                if (checkUpgradeResponse != null && checkUpgradeResponse.getCode() == -417006) {
                    // This branch does not fall back to the account app; the caller gets a network
                    // error instead.
                    callback.call(getCallBackResponse(ResponseEnum.DEVICE_NETWORK_NO_AVAILABLE));
                    AcLogUtil.e(TAG, "startTeenageVerifyForResult no network");
                    return;
                }
                // A null, failed or data-less response falls back to the account app rather than
                // reporting an error.
                if (checkUpgradeResponse == null || !checkUpgradeResponse.isSuccess() || checkUpgradeResponse.getData() == null) {
                    AcLogUtil.w(TAG, "startTeenageVerifyForResult, response error.");
                    startAccountOrCallbackNotSupport(context, s, sessionToken, callback, finalContext);
                    return;
                }
                boolean isNeedUpdate = checkUpgradeResponse.getData().isNeedUpgrade();
                boolean isCommonAppInfoValid = checkUpgradeResponse.getData().isContainValidData();
                AcLogUtil.d(TAG, "startTeenageVerifyForResult, isNeedUpgrade = " + isNeedUpdate + ", isContainValidData = " + isCommonAppInfoValid);
                // Both flags are required. If an upgrade is needed but the data is invalid, the
                // code still falls back.
                if (isNeedUpdate && isCommonAppInfoValid) {
                    AcCheckUpgradeUtil.intentToUpgradeGuideActivity(method, context, checkUpgradeResponse.getData());
                    // The callback is called as soon as the guide is started and does not wait for
                    // anything that happens in the guide.
                    callback.call(getCallBackResponse(ResponseEnum.TEENATE_VERIFY_NEED_UPGRADE_GUIDE));
                } else {
                    startAccountOrCallbackNotSupport(context, s, sessionToken, callback, finalContext);
                }
            });
        });
    }

    /**
     * The finalContext is used to resolve the package and intent, while the caller's context
     * starts the activity.
     */
    private void startAccountOrCallbackNotSupport(Context context, String s, String sessionToken, @androidx.annotation.NonNull ResultCallback<AcApiResponse<AcTeenagerVerifyResult>> callback, Context finalContext) {
        String packageName = AcPackageUtil.getAccountPackageName(finalContext);
        Intent intent = new Intent(AcConstants.Action.TEENAGE_VERIFY);
        intent.setPackage(packageName);
        // The launch needs both a resolvable intent aimed at the account package and an available
        // app; if either check fails, the caller gets not-supported.
        if (launcher.IntentLaunchUtil.canResolve(finalContext, intent) && launcher.IntentLaunchUtil.isAppAvailable(finalContext, packageName)) {
            AcLogUtil.i(TAG, "startTeenageVerifyForResult apk");
            // The caller's callback, the session token and s are passed on to the launcher
            // together with the intent.
            launcher.IntentLaunchUtil.startForResult(intent, context, sessionToken, s, callback);
        } else {
            callback.call(getCallBackResponse(ResponseEnum.TEENATE_APP_VERSION_NOT_SUPPORT));
            AcLogUtil.e(TAG, "not supprot teenage verify");
        }
    }


    /**
     * Builds a response that carries only the enum's code and remark, with null as the data.
     */
    private AcApiResponse<AcTeenagerVerifyResult> getCallBackResponse(ResponseEnum responseEnum) {
        return new AcApiResponse<>(responseEnum.getCode(), responseEnum.getRemark(), null);
    }
}
