package com.cloud.framework.agent.common

/**
 * Scheduling request for one module. moduleList can name several. retry is mutable.
 */
data class MetaScheduleRequest (
    //请求Id
    val id:Int,
    //业务模块
    val module: String,
    //请求来源
    val requestSource: Int,
    //网络限制类型
    val requiredNetworkType:Int,
    val requiredCharging:Boolean,//是否需要充电
    val type:Int,
    var retry:Boolean,//是否重试
    val retryCount:Int,//重试次数
    val moduleList: MutableList<String>?//包含的业务模块
)
