package app.model.config

/**
 * 各模块提供的配置
 */
class EntryInfo {

    /**
     * 配置优先级
     */
    var priority = 1

    /**
     * 配置名称
     */
    var name: String? = null

    /**
     * 配置类型
     */
    var type: Class<*>? = null

    /**
     * 模块开关配置
     */
    var enabled = false

    /**
     * 配置描述
     */
    var description: String? = null
}
