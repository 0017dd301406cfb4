package com.heytap.cloud.disk

/*
 * @description: 排列标准
 */

enum class SortType(val value: String) {
    /**
     * 按文件最后修改事件排列
     */
    FILE_TIME("updateTime"),

    /**
     * 按文件大小排列
     */
    FILE_SIZE("fileSize"),

    /**
     * 按文件名称排列
     */
    FILE_NAME("fileName")
}
