/*
 * Contract for turning a module config response into a value of T.
 */
package config

import com.heytap.cloud.server.config.module.core.bean.ModuleConfigResp

/**
 * @Desc 配置解析器接口
 */
interface ConfigParser2<T> {
    fun parse(configResp: ModuleConfigResp): T
}
