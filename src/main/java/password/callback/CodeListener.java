/*
 * Callback that reports a result status string together with an integer error code.
 */
package password.callback;

public interface CodeListener {
    void onResult(String status, int errorCode);
}
