package com.heytap.cloud.disk

/**
 * @description 列表状态
 */
enum class ListStatus {

    /**
     * 成功
     */
    SUCCEED,

    /**
     * 加载
     */
    LOADING,

    /**
     * 清除数据，加载中
     */
    CLEAR_DATA_LOADING,

    /**
     * 空数据
     */
    EMPTY,

    /**
     * 错误
     */
    ERROR
}
