package com.heytap.sdk.clouddisk.manager

import com.cloud.framework.schedule.impl.TaskSchedule
import com.heytap.cloud.push.bean.CloudMessage

/**
 * Turns a module's data-change push into a sync of that module, with the arguments the agents'
 * doSchedulePush uses. A message without a module starts nothing.
 */
object MessageHandler {
    @JvmStatic
    fun handle(cloudMessage: CloudMessage?) {
        val module = cloudMessage?.module ?: return
        TaskSchedule.getInstance().scheduleSync(module, 1, 65536, 1, 0L, "5")
    }
}
