/*
 * Package-private notification ids 10 through 16 and two notification channel names shared within
 * the collection package. Each id is distinct, so notifications posted under different ids do not
 * replace each other.
 */
package com.nearme.dalnetia.module.collection;

class Constant {
    static final int ID_NOTIFICATION_COLLECT = 10;
    static final int ID_NOTIFICATION_NO_SPACE = 11;
    static final int ID_NOTIFICATION_UPLOAD = 12;
    static final int ID_NOTIFICATION_DOWNLOAD = 13;
    static final int ID_NOTIFICATION_DOWNLOAD_FAIL = 14;
    static final int ID_NOTIFICATION_UPLOAD_FAIL = 15;
    static final int ID_NOTIFICATION_COLLECT_FAIL = 16;

    static final CharSequence NAME_CHANNEL_COLLECT = "name_channel_collect";
    static final CharSequence NAME_CHANNEL_COLLECT_SPACE = "name_channel_collect_space_error";
}
