package com.heytap.cloud.backuprestore.module.filetrans.upload.bean

/**
 * Each constant has a fixed type, so reordering the constants leaves the codes unchanged.
 */
enum class FileResult(val type: Int) {
    // 成功
    Success(0),

    // 失败
    Fail(1),

    // 重试
    Retry(2),

    // 重试并执行重置,
    RetryAndReset(3),

    // 重试并执行重置,以及云端中数据变更
    RetryAndResetAndMetaFail(4),

    // 申请空间成功
    ApplySpaceSuccess(5),

    // 成功并删除meta数据
    SuccessAndDeleteMetadata(6)
}
