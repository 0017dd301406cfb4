package com.heytap.cloud.server.config.module.pay.bean.category

/**
 * Pay模块业务的配置类别
 */
enum class PayServerConfigCategory(val key: String) {
    /**
     * 公共支付链接配置
     */
    commonConfig("commonConfig");
}
