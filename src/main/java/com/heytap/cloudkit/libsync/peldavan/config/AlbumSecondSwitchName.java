package com.heytap.cloudkit.libsync.peldavan.config;

/**
 * The album's second-level switches (under the album sync switch); the name is also their storage
 * key.
 */
public enum AlbumSecondSwitchName {
    GALLERY_BACKUP_FILE("album_key_gallery_backup_file"),
    GALLERY_SLIMMING("album_key_gallery_slimming");

    public final String secondSwitchName;

    AlbumSecondSwitchName(String secondSwitchName) {
        this.secondSwitchName = secondSwitchName;
    }

    public static boolean isAlbumSecondSwitch(String switchName) {
        for (AlbumSecondSwitchName name : values()) {
            if (name.secondSwitchName.equals(switchName)) {
                return true;
            }
        }
        return false;
    }
}
