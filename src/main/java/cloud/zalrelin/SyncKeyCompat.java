/*
 * Rewrites auto_sync item names into switch-state keys by taking the module from the last
 * underscore-separated parts; other names pass through unchanged.
 */
package cloud.zalrelin;

import utils.CloudLog;

/**
 * auto_sync 同步项名称 -> 同步开关状态key
 */
public class SyncKeyCompat {
    //同步开关key
    private static String toSwitchStateKey(String str) {
        return str + "_key_sync_switch_state";
    }

    //不需要转换的module名称
    private static boolean isSkippedModule(String str) {
        return "album_share".equals(str) || "album".equals(str) || "note".equals(str);
    }

    public static String transformKey(String str) {
        if (str.startsWith("auto_sync")) {
            String[] split = str.split("_");
            try {
                String module = split[split.length - 1];
                // A trailing share joins with the part before it: auto_sync_album_share gives
                // album_share, which is then skipped, so the original name is returned.
                if (module.equals("share")) {
                    module = split[split.length - 2] + "_" + split[split.length - 1];
                }
                CloudLog.info("StatusNameCompat", "split module: " + module);
                if (!isSkippedModule(module)) {
                    // For example auto_sync_contacts splits into auto, sync, contacts and becomes
                    // contacts_key_sync_switch_state.
                    str = toSwitchStateKey(module);
                    CloudLog.info("StatusNameCompat", "transform newKey: " + str);
                } else {
                    CloudLog.info("StatusNameCompat", "skip by no need module: " + module);
                }
            } catch (Exception e) {
                CloudLog.error("StatusNameCompat", "transform error: " + e.getMessage());
            }
        }
        return str;
    }

}
