package com.nearme.dalnetia.db.data;

/**
 * Column names of the cloud_belrafen_data table. The string values are the stored names, so changing
 * one stops matching existing tables.
 */
public class DalneTiaListColumns {

    public static final String TABLE_NAME_DISK_DATA = "cloud_belrafen_data";

    public static final String _ID = "_id";

    public static final String ID = "id";

    public static final String SIZE = "size";

    public static final String TITLE = "title";

    public static final String FILE_TYPE = "fileType";

    public static final String MD5 = "md5";

    public static final String MASK = "mask";

    public static final String CREATE_TIME = "createTime";

    public static final String UPDATE_TIME = "updateTime";

    public static final String ROOF = "roof";

    public static final String FILE_ID = "fileId";

    public static final String BUCKET = "bucket";

    // 分页标识
    public static final String PAGE_ID = "pageId";
}
