/*
 * Names the transfer-progress table's own columns: transfer identity, status and progress, failure
 * details, share and collect fields, and the local path. The string values are the stored names,
 * so changing one stops it matching existing tables.
 */
package com.nearme.dalnetia.db.data;

/**
 * 资产进度粗存储数据结构
 */
public class DalneTiaTransferColumns extends DalneTiaListColumns {

    /**
     * Inherits every DalneTiaListColumns name, so the transfer table uses those columns plus the
     * ones below.
     */
    public static final String TABLE_NAME_TRANSFER = "cloud_belrafen_transfer";

    /**
     * The Java name differs from the stored name uniqueId, so queries should go through this
     * constant rather than a literal.
     */
    public static final String TRANSFER_UNIQUE = "uniqueId";

    public static final String TRANSFER_STATUS = "transferStatus";

    public static final String TRANSFER_PROGRESS = "transferProgress";

    /**
     * Same stored name as the SDK notify table's uri column, but a separate constant, so changing
     * one does not change the other.
     */
    public static final String URI = "uri";

    public static final String TRANSFER_TYPE = "transferType";

    // 模块文件名
    public static final String MODULE = "module";

    public static final String TRANSFER_APPLY_ID = "applyId";

    public static final String FAIL_REASON = "failReason";

    public static final String FAIL_REASON_STR = "failReasonStr";

    /**
     * Kept alongside TRANSFER_PROGRESS, so an earlier progress value can be stored next to the
     * current one.
     */
    public static final String LAST_TRANSFER_PROGRESS = "lastTransferProgress";

    // 最后修改时间
    public static final String LAST_UPDATE_TIME = "lastUpdataTime";

    // 提取分享相关
    public static final String LINK_ID = "linkId";

    public static final String LINK_URL = "linkUrl";

    public static final String COLLECT_ID = "collectId";

    public static final String COLLECT_STATUS = "collectStatus";

    /**
     * Stored per row next to MODULE, the module file name column.
     */
    public static final String MODULE_FILE_STATE = "moduleFileState";

    public static final String LOCAL_PATH = "localPath";
}
