/*
 * Contract for a component known by a tag that registers limit listeners against a context and
 * receives pushed categories and execution parameters.
 */
package backuprestore.limit

import android.content.Context
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient

interface GlobalChangeManager {
    /**
     * 获取标识
     */
    fun getTag(): String

    /**
     * 注册监听器
     */
    fun registerListener(context: Context, listener: LimitListener)

    /**
     * 下发变化
     */
    fun applyCategory(brConfig: FastStableEfficient)

    /**
     * 下发配置
     */
    fun applyConfig(config: BRExecuteConfigParam)
}
