package app.kms.sdk;

/**
 * Single-method callback that receives an integer result code, such as 2001 when the service is
 * lost.
 */
public interface ResultCallback {
    void onResult(int ret);
}
