/*
 * Runs each verify on its own new background thread as a ContentResolver.call to the account
 * centre's provider, maps the returned Bundle or the thrown exception into an AcVerifyResultData,
 * and posts that result to the callback.
 */
package com.oplus.accountsdk.base.sdk.verifysystembasic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.oplus.accountsdk.base.sdk.verifysystembasic.callback.VerifySysCallBack;
import com.oplus.accountsdk.base.sdk.verifysystembasic.data.AcVerifyResultData;
import com.oplus.accountsdk.base.sdk.verifysystembasic.data.VerifyParam;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV300;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

import verifyagent.IVerifyAgent;

/**
 * The verify flow through the account centre: it checks the user for the business and answers with a
 * ticket, or with the token-expired code (3040) for a token that is not the account's current one.
 * The result reaches the callback on the main thread.
 */
public final class AcCenterVerifyAgent implements IVerifyAgent {
    public static final String METHOD_VERIFY = "verify";

    @Override
    public void startVerifyForResult(@NonNull Activity activity, @NonNull VerifyParam param, @NonNull VerifySysCallBack callback) {
        // The thread captures only the application context, not the activity.
        Context context = activity.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            AcVerifyResultData result = new AcVerifyResultData();
            result.setBusinessId(param.getBusinessId());
            Bundle extras = new Bundle();
            // The token travels as "authToken" together with the business id in the extras, while
            // the app id goes as the call's arg.
            extras.putString("authToken", param.getUserToken());
            extras.putString("businessId", param.getBusinessId());
            try {
                Bundle answer = context.getContentResolver().call(AccountAgentV300.ACCOUNT_URI, METHOD_VERIFY, param.getAppI(), extras);
                // A provider that answers null gives REMOTE_DATA_NULL.
                if (answer == null) {
                    result.setCode(ResponseEnum.REMOTE_DATA_NULL.getCode());
                    result.setMsg(ResponseEnum.REMOTE_DATA_NULL.getRemark());
                } else {
                    // Missing keys fall back: no "code" also means REMOTE_DATA_NULL, no "message"
                    // gives "", and no "ticket" leaves the ticket null.
                    result.setCode(answer.getInt("code", ResponseEnum.REMOTE_DATA_NULL.getCode()));
                    result.setMsg(answer.getString("message", ""));
                    result.setTicket(answer.getString("ticket"));
                }
            } catch (RuntimeException e) {
                // Any RuntimeException from the call, such as when the provider cannot be found,
                // becomes ERROR_REMOTE_SERVICE_NOT_EXIST with the exception's message.
                result.setCode(ResponseEnum.ERROR_REMOTE_SERVICE_NOT_EXIST.getCode());
                result.setMsg(e.getMessage());
            }
            // A success, a null answer and a RuntimeException all end here, so the callback runs
            // on the main thread with businessId set in each case.
            main.post(() -> callback.callBack(result));
        }, "AcCenterVerify").start();
    }
}
