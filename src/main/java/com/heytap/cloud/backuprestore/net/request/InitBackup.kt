/*
 * Holds backup initialization parameters, all defaulted, so a no-argument constructor exists.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

/**
 * packetModuleList defaults to null, not an empty list, so readers must check it.
 */
@Keep
data class InitBackup(var operateType: Int = 0,
                      var moveVersion: String = "",
                      var fullVersion: Int = 0,
                      var packetModuleList: MutableList<ModuleDbInfoVo>? = null, // 备份数据信息
                      var packetCoverRuleVersion: Int = 0, //备份数据中格式转换规则的版本
                      var supportDBSchemaVersion: Int = 0) //支持的数据库schema版本
