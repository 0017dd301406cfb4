/*
 * Names two operation scopes, selected items or all, with string values.
 */
package com.heytap.cloud.cloudswitch.bean

enum class SwitchOperateType(val type: String) {
    SELECT("select"),
    ALL("all")
}
