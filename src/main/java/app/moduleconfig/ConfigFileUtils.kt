/*
 * Caches each module's config per account as JSON under
 * filesDir/module_configs/<moduleName>/<ssoid>.json. GsonUtil does the conversion and FileUtil
 * does the disk access. Reading and saving share the same path logic; any exception is logged
 * through CloudLog and turned into null or false.
 */
package app.moduleconfig

import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.commonbase.utils.GsonUtil
import module.config.cache.ModuleConfigCacheData
import java.io.File

object ConfigFileUtils {

    private fun getModuleDir(moduleName: String): File {
        val dir = File(GlobalContext.getContext().filesDir, "module_configs")
        return File(dir, moduleName)
    }

    /**
     * Runs FileUtil.createDirIfNotExists on reads as well as saves. For example, module "sync"
     * with ssoid "42" gives .../module_configs/sync/42.json.
     */
    private fun getConfigFilePath(moduleName: String, ssoid: String): String {
        val directory = getModuleDir(moduleName)
        FileUtil.createDirIfNotExists(directory)
        val file = File(directory, "$ssoid.json")
        return file.absolutePath
    }

    /**
     * Acts on the whole module directory rather than one file, so it targets every account's cache
     * for that module.
     */
    fun deleteConfigFile(moduleName: String) {
        CloudLog.warn("ConfigFileUtils", "deleteConfigFile: moduleName=$moduleName")
        FileUtil.deleteFileOrDirectory(getModuleDir(moduleName))
    }

    fun <T> readConfigFromFile(
        moduleName: String,
        ssoidKKey: String
    ): ModuleConfigCacheData<T>? {
        try {
            val filePath = getConfigFilePath(moduleName, ssoidKKey)
            val json = FileUtil.readFileToString(File(filePath))
            // T is erased at run time, so Gson receives only the raw ModuleConfigCacheData class,
            // and the cast to ModuleConfigCacheData<T> is not checked against T.
            return GsonUtil.fromJson2(
                json,
                ModuleConfigCacheData::class.java
            ) as ModuleConfigCacheData<T>
        } catch (e: Exception) {
            CloudLog.error("ConfigFileUtils", "readConfigFromFile error: ${e.message}")
            return null
        }
    }

    fun <T> saveConfigToFile(
        moduleName: String,
        config: ModuleConfigCacheData<T>,
        ssoidKey: String
    ): Boolean {
        try {
            CloudLog.warn("ConfigFileUtils", "saveConfigToFile: moduleName=$moduleName")
            val json = GsonUtil.toJson2(config)
            val filePath = getConfigFilePath(moduleName, ssoidKey)
            return FileUtil.saveStringToFile(json, filePath)
        } catch (e: Exception) {
            CloudLog.error("ConfigFileUtils", "saveConfigToFile error: ${e.message}")
            return false
        }
    }

}
