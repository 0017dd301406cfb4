/*
 * Module names shared by the sync code, kept as compile-time constants so they can serve as switch
 * labels. The gallery module's name is "album".
 */
package com.heytap.cloud.homepage.utils;

import androidx.annotation.Keep;

@Keep
public class SyncBizConstants {
    public static final String CONTACT = "contact";
    public static final String NOTE = "note";
    public static final String CALENDAR = "calendar";
    public static final String BOOKMARK = "bookmark";
    public static final String GALLERY = "album";
    public static final String WIFI = "wifi";
    public static final String RECORD = "record";
    public static final String PRIVATESAFE = "privatesafe";
    public static final String CODEBOOK = "codebook";
    public static final String AI_MEMORY = "aimemory";


    /**
     * The private constructor blocks instantiation.
     */
    private SyncBizConstants() {}
}
