/*
 * Load outcomes for a selection subpage, stored as SubpageSelectionData.status next to any
 * payload.
 */
package com.cloud.base.commonsdk.backup.data.bean.apkselection

enum class SubpageSelectionStatus {
    LOADING,

    /*
    * 无网络
    * */
    NO_NETWORK,
    NOT_LOGIN,

    /*
    * 检查失败，请重试
    * */
    GET_DATA_ERROR,

    /*
    * 未备份任何应用
    * */
    EMPTY,

    SUCCESS,
}
