/*
 * Static holder of the single IVerifyAgent, to which startVerifyForResult forwards each call.
 */
package com.oplus.accountsdk.base.sdk.verifysystembasic;

import android.app.Activity;

import com.oplus.accountsdk.base.sdk.verifysystembasic.callback.VerifySysCallBack;
import com.oplus.accountsdk.base.sdk.verifysystembasic.data.VerifyParam;

import verifyagent.IVerifyAgent;

/**
 * Entry of the verify flow; the SDK's init provider sets the implementation at process start.
 */
public final class AcVerifyAgent {
    /**
     * volatile because it is set at process start and read from whatever thread starts a verify.
     */
    private static volatile IVerifyAgent agent;

    private AcVerifyAgent() {
    }

    public static void setVerifyAgent(IVerifyAgent verifyAgent) {
        agent = verifyAgent;
    }

    public static void startVerifyForResult(Activity activity, VerifyParam param, VerifySysCallBack callback) {
        // Read once, so the null check and the call use the same agent even if it is replaced
        // meanwhile.
        IVerifyAgent current = agent;
        if (current == null) {
            throw new IllegalStateException("verify SDK not set up: its init provider has not run");
        }
        current.startVerifyForResult(activity, param, callback);
    }
}
