package backuprestore.limit

import app.click.check.AbstractClickCheck
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient

/**
 * 任务工厂，用于构造请求
 */
interface LimitTaskFactory {
    /**
     * 构造任务请求
     * @param category 方案
     * @return 返回请求
     */
    fun createTask(backup: Boolean, category: FastStableEfficient): AbstractClickCheck<ClickCheckRequest, ClickCheckResponse>?
}
