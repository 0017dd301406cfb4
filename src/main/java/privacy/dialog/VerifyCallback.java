/*
 * Receives the outcome of a verification: accepted or rejected.
 */
package privacy.dialog;

public interface VerifyCallback {
    void onAccept();

    void onReject();
}
