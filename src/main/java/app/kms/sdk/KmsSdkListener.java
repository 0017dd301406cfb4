package app.kms.sdk;

/**
 * Receives the results of an instance request: its outcome and code, a prompt for an SMS code, and
 * SMS failure codes.
 */
public interface KmsSdkListener {
    void onInstanceResult(boolean ret, int errCode);

    void onSmsCode(String info);

    void onError(int code);
}
