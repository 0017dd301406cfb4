/*
 * Describes a module config by name, protocol version and category list, while subclasses supply
 * the loading and parsing.
 */
package module.config.cache

import config.ConfigParser2

/**
 * Description : 模块配置描述信息
 */
abstract class ModuleConfigDesc<T>(
    val moduleName: String, val version: Int, val categoryList: List<String>
) {
    abstract fun loadConfig(): T

    abstract fun createConfig() : ConfigParser2<T>
}
