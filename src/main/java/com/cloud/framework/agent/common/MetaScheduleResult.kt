package com.cloud.framework.agent.common

/**
 * Result of a scheduling request, carrying the same id.
 */
data class MetaScheduleResult(
    //请求Id
    val id:Int,
    //响应码
    val code:Int,
    //是否需要重试
    val retry:Boolean,
    //重试时间戳
    val retryTime:Long,
    //包含的业务模块
    val moduleList: List<String>?,
    val retryCount:Int,
)
