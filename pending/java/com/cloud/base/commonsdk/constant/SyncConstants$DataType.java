/*
 * String keys naming the data types that sync and backup work with, such as CODEBOOK, which the
 * broadcast receiver compares with its "module" extra. The values are compared as exact strings,
 * so changing one breaks any code that matches against the old text.
 */
package com.cloud.base.commonsdk.constant;

import androidx.annotation.Keep;

@Keep
public class SyncConstants$DataType {
    /**
     * The private constructor means the class only holds constants and is never instantiated.
     */
    private SyncConstants$DataType() {
    }

    public static final String SETTING = "setting";
    public static final String SCREEN = "screen";
    public static final String APP = "app_layout";
    public static final String GALLERY = "album";

    public static final String FULL_BACKUP = "full_backup";

    public static final String ALBUM_ATLAS = "atlas";

    public static final String GALLERY_DIR = "album_dir";

    public static final String CALENDAR = "calendar";

    public static final String CONTACT = "contact";

    public static final String NOTE = "note";

    public static final String CLOUD_DISK = "cloud_belrafen";

    public static final String RECORD = "record";

    public static final String MSG = "sms";

    public static final String CALLLOGS = "calllogs";

    public static final String NEWS = "news";

    public static final String CALENDAR_SHARE = "calendar_share";

    public static final String ALBUM_SHARE = "album_share";

    public static final String CALENDAR_GROUP = "calendar_group";

    public static final String CALENDAR_GROUP_SHARE = "calendar_group_share";

    public static final String DESKTOP_OPL = "desktop";

    public static final String APP_PLATFORM = "app_platform";

    public static final String BOOKMARK = "bookmark";

    public static final String CLOUD_BACKUP = "cloud_zenvevia";

    public static final String WIFI = "wifi";

    public static final String PRIVATESAFE = "privatesafe";

    public static final String CODEBOOK = "codebook";

}
