package com.cloud.framework.io.api

/**
 * Download scenes. Unlike the other enums here, these constants carry no explicit numeric value.
 */
enum class IOSceneType {
    DOWNLOAD_DISK_THUMB, //网盘缩略图
    DOWNLOAD_SHARE_THUMB, //共享缩略图
    DOWNLOAD_BETTER_THUMB, //清晰预览
    DOWNLOAD_GLOBAL_COLLECT, //全局收藏下载大图
    DOWNLOAD_SHARE_GALLERY, //相册共享缩略图
}
