package com.heytap.cloud.disk

/******************************************************************************
 * description ：磁盘传输 触发类型
 *****************************************************************************/
enum class TransferActionType(val value: Int) {
    /**
     * 由用户操作触发.
     */
    USER_ACTION(1),

    /**
     * 由策略触发
     */
    STRATEGY_ACTION(2)
}
