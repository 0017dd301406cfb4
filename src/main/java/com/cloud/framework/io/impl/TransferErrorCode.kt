/*
 * Defines the fixed table of transfer result codes. Each entry pairs a numeric code and a log
 * message with a coarser business category from TransferBizErrorType. Codes start at 0 for
 * success, then cover request-space, upload-session, upload, slice, download, stop and add-task
 * failures. Network errors map to CANCEL, manual and limit stops get their own categories, and
 * most other failures map to FAIL.
 */
package com.cloud.framework.io.impl

import com.cloud.framework.io.api.TransferBizErrorType

/**
 * code runs from 0 to 55 with no gaps in declaration order, so each code equals its ordinal;
 * adding a constant out of sequence breaks that match. bizErrorType holds the integer type, not
 * the TransferBizErrorType constant.
 */
enum class TransferErrorCode(val code:Int, val msg:String, val bizErrorType:Int) {
    FILE_STATE_SUCCESS(0, "", TransferBizErrorType.SUCCESS.type),

    // 请求空间错误码
    FILE_STATE_NO_SPACE(1, "no space", TransferBizErrorType.NO_SPACE.type),
    /**
     * Low local storage is classed FAIL, unlike the remote no-space code 1, which has its own
     * NO_SPACE category.
     */
    FILE_STATE_NOT_ENOUGH_STORAGE(2, "local not enough storage", TransferBizErrorType.FAIL.type),
    FILE_STATE_REQUEST_SPACE_FAIL(3, "request space failed", TransferBizErrorType.FAIL.type),
    /**
     * Every CANCEL entry in this table is a network-error case: codes 4, 6, 13, 23, 25, 35 and 36.
     */
    FILE_STATE_REQUEST_SPACE_NETWORK_FAIL(4, "request space network error failed", TransferBizErrorType.CANCEL.type),

    // 开启 upload id 错误码
    FILE_STATE_INIT_UPLOAD_FAIL(5, "init upload failed", TransferBizErrorType.FAIL.type),
    /**
     * Shares its message with code 5, so only code and bizErrorType tell the two apart.
     */
    FILE_STATE_INIT_UPLOAD_NETWORK_ERROR_FAIL(
        6,
        "init upload failed",
        TransferBizErrorType.CANCEL.type
    ),

    // 下载错误码
    FILE_STATE_DOWNLOAD_NOT_FIND_FILE_FAIL(
        7,
        "not find failed",
        TransferBizErrorType.FILE_NOT_FIND.type
    ),

    // 上传文件错误码
    FILE_STATE_UPLOAD_READ_FILE_FAIL(8, "read file failed", TransferBizErrorType.FAIL.type),
    FILE_STATE_UPLOAD_READ_SLICE_FAIL(9, "read slice failed", TransferBizErrorType.FAIL.type),
    FILE_STATE_UPLOAD_GET_SLICE_RULE_FAIL(10, "get slice rule failed", TransferBizErrorType.FAIL.type),
    FILE_STATE_UPLOAD_READ_FILE_SIZE_FAIL(11, "upload read file size failed", TransferBizErrorType.FAIL.type),

    FILE_STATE_UPLOAD_FILE_FAIL(12, "upload file failed", TransferBizErrorType.FAIL.type),
    /**
     * Same upload step as code 12, but a network error, so it lands in CANCEL.
     */
    FILE_STATE_UPLOAD_FILE_NETWORK_ERROR_FAIL(13, "upload file network error", TransferBizErrorType.CANCEL.type),
    FILE_STATE_UPLOAD_FILE_BODY_EMPTY_FAIL(14, "upload file rsp body null", TransferBizErrorType.FAIL.type),
    FILE_STATE_UPLOAD_FILE_PARSE_BODY_FAIL(15, "upload file parse rsp body fail", TransferBizErrorType.FAIL.type),

    FILE_STATE_UPLOAD_FILE_ID_EMPTY(16, "upload file rsp fileId is empty", TransferBizErrorType.FAIL.type),

    // 上传大文件错误码
    FILE_STATE_UPLOAD_SLICE_FILE_FAIL(17, "upload bigfile slice failed", TransferBizErrorType.FAIL.type),
    FILE_STATE_UPLOAD_FILE_SLICE_BODY_EMPTY(18, "upload file slice body empty", TransferBizErrorType.FAIL.type),
    FILE_STATE_UPLOAD_FILE_SLICE_PARSE_FAILED(19, "upload file slice parse failed", TransferBizErrorType.FAIL.type),
    FILE_STATE_UPLOAD_FILE_SLICE_HASH_EMPTY(
        20,
        "upload file slice hash empty",
        TransferBizErrorType.FAIL.type
    ),
    /**
     * Codes 21 and 22 cover an expired uploadId at the slice and commit stages respectively; both
     * are FAIL.
     */
    FILE_STATE_UPLOAD_SLICE_UPLOAD_ID_EXPIRED(
        21,
        "upload bigfile slice uploadId expired",
        TransferBizErrorType.FAIL.type
    ),
    FILE_STATE_UPLOAD_COMMIT_UPLOAD_ID_EXPIRED(
        22,
        "upload bigfile commit uploadId expired",
        TransferBizErrorType.FAIL.type
    ),
    FILE_STATE_UPLOAD_SLICE_UPLOAD_NETWORK_ERROR(
        23,
        "upload bigfile slice network error",
        TransferBizErrorType.CANCEL.type
    ),
    FILE_STATE_UPLOAD_COMMIT_FAIL(24, "upload bigfile commit failed", TransferBizErrorType.FAIL.type),
    FILE_STATE_UPLOAD_COMMIT_NETWORK_ERROR_FAIL(
        25,
        "upload bigfile commit network error failed",
        TransferBizErrorType.CANCEL.type
    ),

    // 下载文件错误码
    FILE_STATE_DOWNLOAD_GET_FILE_FAIL(26, "download get file failed", TransferBizErrorType.FAIL.type),
    FILE_STATE_DOWNLOAD_GET_FILE_MD5_EMPTY(27, "download get file md5 empty", TransferBizErrorType.FAIL.type),
    FILE_STATE_DOWNLOAD_GET_FILE_BODY_EMPTY(28, "download get file body empty", TransferBizErrorType.FAIL.type),
    FILE_STATE_DOWNLOAD_FILE_MD5_NOT_MATCH(
        29,
        "download get file md5 not match",
        TransferBizErrorType.FAIL.type
    ),

    FILE_STATE_DOWNLOAD_GET_CACHE_PATH(30, "download get cache path failed", TransferBizErrorType.FAIL.type),
    FILE_STATE_DOWNLOAD_WRITE_FAILED(31, "download write failed", TransferBizErrorType.FAIL.type),
    FILE_STATE_DOWNLOAD_CACHE_NOT_FIND_FAILED(
        32,
        "download cache not find failed",
        TransferBizErrorType.FAIL.type
    ),
    /**
     * Its message matches code 26 exactly, so the message alone cannot tell which download failure
     * occurred.
     */
    FILE_STATE_DOWNLOAD_GET_FILE_FAILED(33, "download get file failed", TransferBizErrorType.FAIL.type),

    FILE_STATE_DOWNLOAD_NORMAL_FILE_FAILED(
        34,
        "download normal get file failed",
        TransferBizErrorType.FAIL.type
    ),
    /**
     * Paired with code 34 by name, but its message marks a network error and it is classed CANCEL.
     */
    FILE_STATE_DOWNLOAD_NORMAL_FILE_FAIL(
        35,
        "download normal file network error",
        TransferBizErrorType.CANCEL.type
    ),

    // 下载大文件错误码
    FILE_STATE_DOWNLOAD_SLICE_NETWORK_ERROR(
        36,
        "download bigfile slice network error",
        TransferBizErrorType.CANCEL.type
    ),

    FILE_STATE_DOWNLOAD_GET_FILE_ID_EMPTY(37, "download file id empty", TransferBizErrorType.FAIL.type),

    // 停止任务错误码
    FILE_STATE_STOP_UPLOAD_MANUAL(38, "stop upload file by manual", TransferBizErrorType.MANUAL_STOP.type),
    /**
     * Stop codes split by trigger: manual stops (38, 40) map to MANUAL_STOP and limit stops (39,
     * 41) map to LIMIT_STOP.
     */
    FILE_STATE_STOP_UPLOAD_LIMIT(39, "stop upload file by limit", TransferBizErrorType.LIMIT_STOP.type),
    FILE_STATE_STOP_DOWNLOAD_MANUAL(
        40,
        "stop download file by manual",
        TransferBizErrorType.MANUAL_STOP.type
    ),
    FILE_STATE_STOP_DOWNLOAD_LIMIT(
        41,
        "stop download file by limit",
        TransferBizErrorType.LIMIT_STOP.type
    ),

    FILE_STATE_UPLOAD_BIG_CALCULATE_MD5_FAIL(
        42,
        "upload big file calculate md5 failed",
        TransferBizErrorType.FAIL.type
    ),

    /**
     * Among add-task rejections, the limit-based ones (43, 44, 54, 55) are LIMIT_STOP, while
     * interceptor rejections (45, 46) and repeat-task rejections (52, 53) are FAIL.
     */
    ADD_TASK_STOP_UPLOAD_LIMIT(
        43,
        "add upload task by limit",
        TransferBizErrorType.LIMIT_STOP.type
    ),
    ADD_TASK_STOP_DOWNLOAD_LIMIT(
        44,
        "add download task by limit",
        TransferBizErrorType.LIMIT_STOP.type
    ),
    ADD_TASK_INTERCEPT_UPLOAD(
        45,
        "TransferInterceptor filter upload task ",
        TransferBizErrorType.FAIL.type
    ),
    ADD_TASK_INTERCEPT_DOWNLOAD(
        46,
        "TransferInterceptor filter download task ",
        TransferBizErrorType.FAIL.type
    ),
    /**
     * The only code mapped to FILE_NOT_PERMISSION, just as code 7 is the only one mapped to
     * FILE_NOT_FIND.
     */
    FILE_STATE_DOWNLOAD_NO_PERMISSION(
        47,
        "download file proposed atlas",
        TransferBizErrorType.FILE_NOT_PERMISSION.type
    ),
    FILE_STATE_SPACE_ID_EMPTY_FAIL(48, "upload space Id empty failed", TransferBizErrorType.FAIL.type),
    /**
     * Codes 49 and 50 cover a slice transfer whose task was deleted, for download and upload
     * respectively; both are FAIL.
     */
    FILE_STATE_DOWNLOAD_FILE_TASK_DELETED(
        49,
        "download slice but file task deleted failed",
        TransferBizErrorType.FAIL.type
    ),
    FILE_STATE_UPLOAD_FILE_TASK_DELETED(
        50,
        "upload slice but file task deleted failed",
        TransferBizErrorType.FAIL.type
    ),
    FILE_STATE_UPLOAD_PERMISSION_FAIL(51, "upload permission failed", TransferBizErrorType.FAIL.type),
    ADD_TOO_MANY_REPEAT_UPLOAD_TASK_FAIL(
        52,
        "add too many repeat upload task in one day ",
        TransferBizErrorType.FAIL.type
    ),
    ADD_TOO_MANY_REPEAT_DOWNLOAD_TASK_FAIL(
        53,
        "add too many repeat download task in one day ",
        TransferBizErrorType.FAIL.type
    ),

    ADD_UPLOAD_TASK_STOP_LIMIT(
        54,
        "add upload task by stop limit ",
        TransferBizErrorType.LIMIT_STOP.type
    ),
    /**
     * Last constant; the next new code would be 56 to keep codes contiguous.
     */
    ADD_DOWNLOAD_TASK_STOP_LIMIT(
        55,
        "add download by task stop limit",
        TransferBizErrorType.LIMIT_STOP.type
    )
}
