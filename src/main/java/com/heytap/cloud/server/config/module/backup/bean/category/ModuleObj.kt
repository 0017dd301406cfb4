/*
 * Describes one backup module's configuration as Gson fills it from JSON. The JSON keys name,
 * supportOsVersion, supportArea and ids map onto differently named properties. @Keep stops these
 * members from being renamed or stripped, so reflective parsing still finds them. The var fields
 * can be changed after parsing.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and absent keys keep these
 * defaults. For example, supportType becomes SupportType.ALL (0) and supportRegion becomes
 * SupportArea.ALL (1).
 */
@Keep
data class ModuleObj(
    @SerializedName("name") val moduleId: String = "",
    val moduleType: Int = 0,
    val supportType: Int = SupportType.ALL.type,
    val offline: Boolean = false,
    //模块对应包列表
    val pkgList: List<String>? = null,
    //模块加解密线程数目
    var packThreadNum: Int = 0,
    val checkPermission: Boolean = false,
    val checkInstall: Boolean? = null,
    val checkDisable: Boolean? = null,
    @SerializedName("supportOsVersion") val minSupportOsVersion: Int = 29, // 支持的最低OS版本
    @SerializedName("supportArea") val supportRegion: Int = SupportArea.ALL.area,
    val backupDependModuleList: List<String>? = null,
    var restoreDependModuleList: List<String>? = null,
    //模块的单个id实体类信息
    @SerializedName("ids") val brPluginIds: List<BrPluginObj>? = null,
    val checkSyncSwitch: String? = null,
    var otaBlackList: List<String>? = null,
    val dataRule: String? = null,
    val firstStageFilterRule: String? = null,
    val checkContentFileRules: List<String>? = null,
    val bigFileRules: List<String>? = null,
    //scan阶段文件分片的个数
    var talneLiaThreadNum: Int? = null,
    //扫描文件使用flatMap方式的阈值
    var rawFileThresholdSize: Long? = null,
    var isCheckGroupLastModifiedTime: Boolean? = null,
    var groupDifLastModifiedTime: Long? = null,
    //分组备份中是否选择该模块，默认选择
    var moduleSelect: Boolean = true
)
