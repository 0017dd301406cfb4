/*
 * Recognises switch-state keys by substring and maps stored boolean text to the on/off constants.
 */
package cloud.zalrelin;

import com.heytap.cloud.compat.p2qmigrate.P2QConstants;

import utils.CloudLog;

public class SyncValueCompat {
    public static boolean isSwitchStateKey(String str){
        return str.contains("key_sync_switch_state");
    }

    public static int toSwitchValue(String str){
        boolean enabled = false;
        try {
            // parseBoolean is true only for "true" in any letter case; null or any other text
            // gives SWITCH_OFF.
            enabled = Boolean.parseBoolean(str);
        } catch (Exception e) {
            CloudLog.error("StatusValueCompat", "transform error: " + e.getMessage());
        }
        if (enabled) {
            return P2QConstants.SWITCH_ON;
        }
        return P2QConstants.SWITCH_OFF;
    }

}
