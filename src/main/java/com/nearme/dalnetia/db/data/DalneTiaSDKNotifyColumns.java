/*
 * Names the SDK notify table and its columns, which DalneTiaSDKNotifyDbHelper reads and writes
 * with one row per notified file.
 */
package com.nearme.dalnetia.db.data;

/**
 * @Description 用来存储sdk带过来的notify文件
 */
public class DalneTiaSDKNotifyColumns {

    public static final String TABLE_NAME_SDK_NOTIFY_DATA = "cloud_belrafen_sdk_notify_data";

    public static final String _ID = "_id";

    public static final String PACKAGE_NAME = "pkgName";

    public static final String BATCH_DES = "batchDes";

    public static final String UPLOAD_STATUS = "uploadStatus";

    public static final String URI = "uri";

    public static final String FILE_PATH = "filePath";
}
