/*
 * Fetches a module's config: the caller's map of business module names to local sub-versions
 * becomes a request, which is sent through a new RetrofitModuleConfigServer, and only the
 * response's data is returned.
 */
package cloud.torranor.module2

import com.heytap.cloud.server.config.module.core.bean.ConfigKey
import com.heytap.cloud.server.config.module.core.bean.ModuleConfigRequest
import com.heytap.cloud.server.config.module.core.bean.ModuleConfigResp

/**
 * description: 新配置模块配置拉取
 */
object ModuleConfigRepository {

    private val TAG = "ModuleConfigRepository"

    /**
     * @param moduleName 当前的灰度名称
     * @param dataType 当前接口数据类型
     * @param dataVersion 当前端侧保存的整体大版本version
     * @param configKeys key：业务模块名字，value：当前端侧保存的配置子版本
     */
    fun fetchConfig(
        moduleName: String,
        dataType: Int,
        dataVersion: Long,
        configKeys: Map<String, Long>
    ): ModuleConfigResp? {
        val keys = ArrayList<ConfigKey>(configKeys.size)
        for ((k, v) in configKeys) {
            keys.add(ConfigKey(k, v))
        }

        val param = ModuleConfigRequest(dataType, dataVersion, keys)
        val getConfigResp = RetrofitModuleConfigServer().getConfig(moduleName, param)
        // The success flag and error code are not passed on, so callers get only data, which may
        // be null.
        return getConfigResp.data
    }
}
