package util;

import android.text.TextUtils;

/**
 * Process checks: the SDK's remote process is any ":name" process of the host app.
 */
public class EnvironmentUtil {

    public static boolean isRemoteProcess(String processName) {
        return !TextUtils.isEmpty(processName) && processName.contains(":");
    }
}
