/*
 * These are the three states read by SubpageSelectionConfig.isChecked. Only SELECT_SOME consults
 * unSelectList.
 */
package com.cloud.base.commonsdk.backup.data.bean.apkselection

import androidx.annotation.Keep

@Keep
enum class SubpageSelectionConfigStatus {
    /*
    * 全不选
    * */
    SELECT_NONE,

    /*
    * 部分选择
    * */
    SELECT_SOME,

    /*
    * 全选
    * */
    SELECT_ALL,
}
