/*
 * Gives region scopes the integer codes 1 to 3 that ModuleObj.supportRegion uses.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

enum class SupportArea(val area: Int) {
    ALL(1),     // 全球区
    DOMESTIC(2), // 国内
    EXP(3)       // 出海
}
