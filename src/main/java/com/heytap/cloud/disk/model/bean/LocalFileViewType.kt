package com.heytap.cloud.disk.model.bean

/**
 * 文件所属的视图类型
 */
enum class LocalFileViewType {
    /**
     * 音频文件
     */
    AUDIO,

    /**
     * 视频文件
     */
    VIDEO,

    /**
     * 文档文件
     */
    DOC,

    /**
     * 图片
     */
    IMAGE,

    /**
     * 浏览器模式
     * 依据不同文件类型进行操作
     */
    BROWSER
}
