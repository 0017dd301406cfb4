package com.heytap.cloud.disk

/*
 * @description: 排列顺序
 */

enum class SortOrder(val value: Int) {
    /**
     * 正序
     */
    ORDER(0),

    /**
     * 倒叙
     */
    REVERSE_ORDER(1)
}
