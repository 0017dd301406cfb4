/*
 * Public static entry points that check arguments and delegate to the shared KmsHelper. Invalid
 * input raises RuntimeException before any service work: the context is checked everywhere except
 * in the SMS methods, and reqKmsInstance also checks its listener and every string. reqKmsInstance
 * and both clear methods go through ensureService, so they throw on the main thread and may block
 * up to three seconds while binding.
 */
package app.kms.sdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * Kms SDK.
 */
public class KmsSdk {


    public static void reqKmsInstance(
            Context context,
            String password,
            String deviceId,
            String ssoid,
            String token,
            String prevUserId,
            KmsSdkListener listener) {
        if (listener == null) {
            KmsLog.logError("OmKmSdk", "iKmsSdkListener is null.");
            throw new RuntimeException("invalid param, IKmsSdkListener can not be null. Pls check param");
        }
        // prevUserId must also be non-empty, since checkParams rejects every null or empty field
        // it is given.
        KmsHelper.checkParams(context, password, deviceId, ssoid, token, prevUserId);
        KmsHelper.getInstance().reqKmsInstance(context, password, deviceId, ssoid, token, prevUserId, listener);
    }

    public static void destroy(Context context) {
        KmsHelper.checkParams(context);
        KmsHelper.getInstance().destroy(context);
    }


    /**
     * Clears partial data in the local kms storage.
     *
     * @param context context
     * @return result code
     */
    public static int clearPartialData(Context context) {
        KmsHelper.checkParams(context);
        return KmsHelper.getInstance().clearPartialData(context);
    }

    /**
     * Clears the local account data in the kms storage.
     *
     * @param context context
     * @return result code
     */
    public static int clearAccountData(Context context) {
        KmsHelper.checkParams(context);
        return KmsHelper.getInstance().clearAccountData(context);
    }

    /**
     * Has no arguments to check; any failure goes to the pending listener instead of being thrown.
     */
    public static void resendSmsCode() {
        KmsHelper.getInstance().resendSmsCode();
    }

    public static void setSmsCode(String smsCode) {
        if (TextUtils.isEmpty(smsCode)) {
            KmsLog.logError("OmKmSdk", "smsCode is null.");
            throw new RuntimeException("invalid param, smsCode can not be null. Pls check param");
        }
        KmsHelper.getInstance().setSmsCode(smsCode);
    }
}
