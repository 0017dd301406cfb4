/*
 * Derives a device identifier from an Android ID. Non-alphanumeric bytes are replaced with '0',
 * the device model is prepended, and the middle of the MD5 hex digest is kept. The result is "G0",
 * then that hash, a comma and a checksum of the hash.
 */
package app.device2;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

public class DeviceIdUtil {

    private static String PREFIX = "G0";

    static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        return "".equals(s.trim());
    }

    @SuppressLint("DefaultLocale")
    public static String getDeviceId(String androidId) {
        // A null or whitespace-only ID is returned unchanged, so callers can get null back.
        if (isBlank(androidId)) {
            return androidId;
        }
        // For example "ab-c_1" becomes "ab0c01" before hashing.
        byte[] bytes = androidId.getBytes();
        // Replace every non-alphanumeric character with '0'
        for (int i = 0; i < bytes.length; i ++) {
            if (!isAlphanumeric(bytes[i])) {
                bytes[i] = '0';
            }
        }
        String cleaned = new String(bytes);
        String deviceId = Md5Util.md5Short(Build.MODEL + cleaned);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        return PREFIX + deviceId + "," + Checksum.compute(deviceId.getBytes());
    }

    private static boolean isAlphanumeric(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z');
    }
}
