/*
 * Loads the backup/restore opt config from the fullback_opt_config.json asset. loadAssetOptConfig
 * opens the asset through the global context, and readOptConfig reads its bytes and parses them as
 * JSON with GsonUtil. The result is then logged and returned.
 */
package app.backup.config2

import android.content.Context
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.server.config.module.backup.bean.category.BackupRestoreOptConfig
import java.io.InputStream

object BackupOptConfigLoader {
    private val TAG = "BackupFileUtils"

    private fun readOptConfig(inputStream: InputStream): BackupRestoreOptConfig? {
        // use closes the asset stream even when reading or parsing throws.
        inputStream.use {
            val data = ByteArray(inputStream.available())
            inputStream.read(data)
            return GsonUtil.fromJson2(String(data), BackupRestoreOptConfig::class.java)
        }
    }

    /**
     * 加载assets下的opt config数据
     */
    fun loadAssetOptConfig(): BackupRestoreOptConfig {
        val context: Context = GlobalContext.getContext()
        val backupOptConfig = readOptConfig(context.getAssets().open("fullback_opt_config.json"))
        CloudLog.warn(TAG, "getAssertOptConfig opt size=" + backupOptConfig?.opts?.size)
        // If parsing yields null this throws NullPointerException, so callers never receive a null
        // config.
        return backupOptConfig!!
    }
}
