package com.oplus.accountsdk.base.sdk.verifysystembasic.callback;

import com.oplus.accountsdk.base.sdk.verifysystembasic.data.AcVerifyResultData;

/**
 * Receives the result of a verify.
 */
public interface VerifySysCallBack {
    void callBack(AcVerifyResultData result);
}
