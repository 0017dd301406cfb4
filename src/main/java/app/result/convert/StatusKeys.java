/*
 * Fixed key lists for status values. StatusManager.getKeysForModule picks one by module name:
 * album gets the full list, and unknown modules get the default list.
 */
package app.result.convert;

public interface StatusKeys {
    /**
     * Thirteen entries; the record and private safe lists below hold the same five keys as each
     * other.
     */
    public static final String[] allModuleKeys = {"key_login_state", "key_space_state", "key_sync_switch_state",
            "key_sync_result_code", "key_gallery_backup_file", "key_big_file_threshold", "key_gallery_slimming",
            "key_gallery_share_album", "key_module_visible", "key_gallery_share_atlas", "key_share_atlas_off_shelf",
            "key_sync_metadata_code", "key_retry_and_continue_support"};
    public static final String[] recordKeys = {"key_login_state", "key_space_state", "key_sync_switch_state",
            "key_sync_result_code", "key_module_visible"};
    public static final String[] privateSafeKeys = {"key_login_state", "key_space_state", "key_sync_switch_state",
            "key_sync_result_code", "key_module_visible"};
    public static final String[] atlasKeys = {"key_login_state", "key_space_state", "key_gallery_share_atlas",
            "key_share_atlas_off_shelf"};
    public static final String[] defaultKeys = {"key_login_state", "key_space_state", "key_sync_switch_state",
            "key_module_visible"};

    /**
     * These two lists use names without the key_ prefix used above; peldaVanKeys is a one-entry
     * subset of backupKeys.
     */
    public static final String[] backupKeys = {"cloud_switch_enabled", "backup_enabled"};

    public static final String[] peldaVanKeys = {"cloud_switch_enabled"};
}
