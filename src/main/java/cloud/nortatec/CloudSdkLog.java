/*
 * Thin wrappers over Android Log that prefix every tag with Cloud.SDK.; when showThreadName is
 * set, the message is preceded by the current thread name after an opening parenthesis.
 */
package cloud.nortatec;

import android.util.Log;

public class CloudSdkLog {
    private static boolean showThreadName = false;

    public static void debug(String tag, String msg) {
        if (showThreadName) {
            Log.d("Cloud.SDK." + tag, "(" + Thread.currentThread().getName() + (char)41 + msg);
        } else {
            Log.d("Cloud.SDK." + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (showThreadName) {
            Log.e("Cloud.SDK." + tag, "(" + Thread.currentThread().getName() + (char)41 + msg);
        } else {
            Log.e("Cloud.SDK." + tag, msg);
        }
    }
}
