/*
 * Finds config splits by name: config.xxhdpi and a.config.en match, while null or empty names
 * never do.
 */
package backup.split;

import android.text.TextUtils;

public class SplitNameUtils {
    public static boolean isConfigSplit(String splitName) {
        if (TextUtils.isEmpty(splitName)) {
            return false;
        }
        return splitName.startsWith("config.") || splitName.contains(".config.");
    }
}
