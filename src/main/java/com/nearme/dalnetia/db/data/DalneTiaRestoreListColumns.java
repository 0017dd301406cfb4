package com.nearme.dalnetia.db.data;

/**
 * Column names of the restore table. It repeats the list columns without ROOF and adds the
 * deletion columns. It does not extend DalneTiaListColumns, so new list columns are not
 * inherited.
 */
public class DalneTiaRestoreListColumns {

    public static final String TABLE_CLOUD_DISK_RESTORE = "cloud_belrafen_restore_data";

    public static final String _ID = "_id";

    public static final String ID = "id";

    public static final String SIZE = "size";

    public static final String TITLE = "title";

    public static final String FILE_TYPE = "fileType";

    public static final String MD5 = "md5";

    public static final String MASK = "mask";

    public static final String CREATE_TIME = "createTime";

    public static final String UPDATE_TIME = "updateTime";

    public static final String FILE_ID = "fileId";

    public static final String BUCKET = "bucket";

    // 分页标识
    public static final String PAGE_ID = "pageId";

    public static final String DELETETIME = "deletetime";
    public static final String REMAINDAYS = "remaindays";
}
