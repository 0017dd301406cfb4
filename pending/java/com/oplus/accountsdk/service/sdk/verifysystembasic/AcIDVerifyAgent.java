/*
 * Runs a verification request by first asking a server, from a worker thread, whether the caller
 * must upgrade, then acting on that answer on the main thread. Depending on the reply, it opens an
 * upgrade guide, hands off to the account app's verify activity, or reports a result code through
 * the callback. startAccountOrCallbackNotSupport is the shared fallback, and getResultCode builds
 * each reported result.
 */
package com.oplus.accountsdk.service.sdk.verifysystembasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.oplus.accountsdk.base.common.constants.AcBaseConstants;
import com.oplus.accountsdk.base.common.net.data.AcSdkNetResponse;
import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.base.common.util.ExecutorHelper;
import com.oplus.accountsdk.base.sdk.verifysystembasic.callback.VerifySysCallBack;
import com.oplus.accountsdk.base.sdk.verifysystembasic.data.AcVerifyResultData;
import com.oplus.accountsdk.base.sdk.verifysystembasic.data.VerifyParam;
import com.oplus.accountsdk.service.account.net.beans.AcCheckUpgradeRequest;
import com.oplus.accountsdk.service.account.net.beans.AcCheckUpgradeResponse;
import com.oplus.accountsdk.service.common.constants.AcConstants;
import com.oplus.accountsdk.service.common.util.AcPackageUtil;
import com.oplus.accountsdk.service.sdk.AcCheckUpgradeUtil;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import profile.AccountProfileUpdater;
import netclient.NetClient;
import verifyagent.IVerifyAgent;
import upgradeapi.AcCheckUpgradeApi;
import verifyhelper.AcVerifyAppHelper;

/**
 * Keep stops code shrinkers from removing or renaming this class.
 */
@Keep
public class AcIDVerifyAgent implements IVerifyAgent {
    private static final String TAG = "AcVerifyAgent";

    /**
     * Copies the enum's code and remark into a fresh result and tags it with the caller's business
     * id.
     */
    private AcVerifyResultData getResultCode(ResponseEnum responseEnum, String businessId) {
        AcVerifyResultData result = new AcVerifyResultData();
        result.setCode(responseEnum.getCode());
        result.setMsg(responseEnum.getRemark());
        result.setBusinessId(businessId);
        return result;
    }

    /**
     * Launches the verify activity only if the account package resolves the VERIFY action and
     * passes the package support check. Otherwise it reports VERIFY_APP_VERSION_NOT_SUPPORT to the
     * callback.
     */
    private void startAccountOrCallbackNotSupport(@NonNull Activity activity, @NonNull VerifyParam verifyParam,
                                                  @NonNull VerifySysCallBack callback, Context applicationContext) {
        String packageName = AcPackageUtil.getAccountPackageName(applicationContext);
        Intent intent = new Intent(AcConstants.Action.VERIFY);
        intent.setPackage(packageName);
        // Both checks must pass, so an intent that resolves in an unsupported package still ends
        // in the not-supported result.
        if (AcVerifyAppHelper.isIntentAvailable(applicationContext, intent)
                && AcVerifyAppHelper.isPackageSupported(applicationContext, packageName)) {
            AcLogUtil.i(TAG, "startAccountApk");
            AcVerifyAppHelper.startVerifyActivity(intent, activity, callback, verifyParam);
        } else {
            callback.callBack(getResultCode(ResponseEnum.VERIFY_APP_VERSION_NOT_SUPPORT, verifyParam.getBusinessId()));
            AcLogUtil.e(TAG, "not supprot verify");
        }
    }

    @Override
    public void startVerifyForResult(@NonNull Activity activity, @NonNull VerifyParam verifyParam,
                                     @NonNull VerifySysCallBack callback) {
        AcLogUtil.i(TAG, "startOperateVerify");
        // The application context is captured before the thread switch and is used for package
        // lookups and the net client.
        Context applicationContext = activity.getApplicationContext();
        ExecutorHelper.getInstance().runOnWorkerThread(() -> {
            Method upgradeMethod = AcCheckUpgradeUtil.findIntentUpgradeGuideMethod();
            AcSdkNetResponse<AcCheckUpgradeResponse> response = null;
            NetClient sdkNetClient = AccountProfileUpdater.getNetClient(applicationContext);
            AcCheckUpgradeApi checkUpgradeApi = sdkNetClient.create(AcCheckUpgradeApi.class);
            Map<String, String> headers = new HashMap<>();
            // The app id and mk from the param travel as request headers on the upgrade check.
            headers.put(AcBaseConstants.Companion.KEY_APP_ID, verifyParam.getAppI());
            headers.put(AcBaseConstants.Companion.KEY_MK, verifyParam.getMk());
            // The check runs synchronously on the worker thread, keeping the network call off the
            // main thread.
            response = sdkNetClient.execute(checkUpgradeApi.checkUpgrade(headers, new AcCheckUpgradeRequest("normal")));
            // A second, effectively final copy is needed because response is reassigned and so
            // cannot be captured by the lambda.
            AcSdkNetResponse<AcCheckUpgradeResponse> finalResponse = response;
            // Results are handled back on the main thread
            ExecutorHelper.getInstance().runOnMainThread(() -> {
                // The missing-method check comes before any look at the response. For example,
                // with no method and a -417006 reply, the flow still falls back to the account app
                // instead of reporting no network.
                if (null == upgradeMethod) {
                    AcLogUtil.w(TAG, "startVerifyForResult, method is null, not get intent ui.");
                    startAccountOrCallbackNotSupport(activity, verifyParam, callback, applicationContext);
                    return;
                }
                // The code -417006 is mapped to the no-network result, and nothing is launched.
                if (null != finalResponse && -417006 == finalResponse.getCode()) {
                    callback.callBack(getResultCode(ResponseEnum.DEVICE_NETWORK_NO_AVAILABLE, verifyParam.getBusinessId()));
                    AcLogUtil.e(TAG, "startVerifyForResult no network");
                    return;
                }

                // A null, failed or empty reply is treated like an unavailable upgrade path and
                // falls back to the account app.
                if (null == finalResponse || !finalResponse.isSuccess() || null == finalResponse.getData()) {
                    AcLogUtil.w(TAG, "startVerifyForResult, response error.");
                    startAccountOrCallbackNotSupport(activity, verifyParam, callback, applicationContext);
                    return;
                }

                boolean isNeedUpgrade = finalResponse.getData().isNeedUpgrade();
                boolean isContainValidData = finalResponse.getData().isContainValidData();
                AcLogUtil.d(TAG, "startVerifyForResult, isNeedUpgrade = " + isNeedUpgrade
                        + ", isContainValidData = " + isContainValidData);
                // The upgrade guide opens only when both flags are true. Needing an upgrade
                // without valid data takes the fallback. After the guide is launched, the callback
                // receives VERIFY_NEED_UPGRADE_GUIDE.
                if (isNeedUpgrade && isContainValidData) {
                    AcCheckUpgradeUtil.intentToUpgradeGuideActivity(upgradeMethod, activity, finalResponse.getData());
                    callback.callBack(getResultCode(ResponseEnum.VERIFY_NEED_UPGRADE_GUIDE, verifyParam.getBusinessId()));
                } else {
                    startAccountOrCallbackNotSupport(activity, verifyParam, callback, applicationContext);
                }
            });
        });
    }
}
