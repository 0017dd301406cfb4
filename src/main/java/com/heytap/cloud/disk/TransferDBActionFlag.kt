/*
 * Enumerates database change kinds (update, insert, delete), each carrying a lowercase string
 * value.
 */
package com.heytap.cloud.disk

enum class TransferDBActionFlag(val value: String) {
    /**
     * 更新
     */
    UPDATE("update"),

    /***
     * 插入
     */
    INSERT("insert"),

    /**
     * 删除
     */
    DELETE("delete");

    companion object {
    }
}
