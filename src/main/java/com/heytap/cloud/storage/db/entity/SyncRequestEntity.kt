/*
 * Defines the Room row for one pending sync request in the sync_pools table, holding its
 * scheduling constraints (delay, network type, charging), a retry counter and a running state.
 * StringListConverter is applied to the whole entity so Room can store the List<String> module
 * list as a column.
 */
package com.heytap.cloud.storage.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import app.converter.StringListConverter

@Entity(tableName = "sync_pools")
@TypeConverters(StringListConverter ::class)
data class SyncRequestEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") val id: Int,
    @ColumnInfo(name = "module") val module: String, // 标识同步请求的模块
    @ColumnInfo(name = "indicator") val indicator: Int, // 标识同步请求的指示
    @ColumnInfo(name = "commit_time") val commitTime: Long, // 标识同步请求的提交时间
    @ColumnInfo(name = "exe_delay") val exeDelay: Long, // 标识同步请求的执行延迟
    @ColumnInfo(name = "require_network_type") val requireNetworkType: Int, // 标识同步请求的要求网络类型
    @ColumnInfo(name = "charging") val charging: Boolean, // 标识同步请求的要求充电类型
    @ColumnInfo(name = "retry_remainder") val retryRemainder: Int, // 标识同步请求的重试次数
    @ColumnInfo(name = "sync_type") val syncType: Int, // 标识同步请求的同步类型
    @ColumnInfo(name = "request_source") val requestSource: Int, // 标识同步请求的来源
    @ColumnInfo(name = "account_id") val accountId: String?, // 标识同步请求的账号Id
    @ColumnInfo(name = "main_module") val mainModule: String?, // 标识同步请求的主模块
    @ColumnInfo(name = "running_state") val runningState: Int, // 标识同步请求的运行状态
    @ColumnInfo(name = "module_list") val moduleList: List<String>? // 全量并发模块
)
