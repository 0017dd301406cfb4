/*
 * Front end for sync scheduling that forwards each request to the SyncPolicy singleton, looked up
 * from the global context, or to the alarm scheduler. scheduleSync runs its work on a background
 * thread and returns before the request is handled. After the request, it records a recovery
 * trigger or a backup trigger, chosen by op_type. scheduleModules and setModuleState run on the
 * caller's thread.
 */
package com.cloud.framework.schedule.impl

import app.context.GlobalContext
import app.sync.track.SyncTracker
import com.cloud.framework.agent.common.MetaScheduleResult
import com.cloud.framework.schedule.impl.syncManager.alarm.SyncAlarmScheduler
import com.cloud.framework.schedule.impl.syncManager.policy.SyncPolicy
import thread.ThreadUtils

class TaskSchedule {
    fun resetSchedule() {
        SyncPolicy.get2(GlobalContext.getContext()).requestTimedSync()
    }

    fun handleResult(result: MetaScheduleResult): Boolean {
        SyncPolicy.get2(GlobalContext.getContext()).sendResultMessage(result)
        // The result is always true, whatever sendResultMessage does with the message.
        return true
    }


    fun scheduleSync(
        module: String,
        op_type: Int,
        meta_type: Int,
        priority: Int,
        leadTime: Long?, fromType: String
    ) {
        // Tracking runs after handleSyncRequest2 on the same worker, so a trigger is recorded only
        // if that call returns without throwing.
        ThreadUtils.execute {
            SyncPolicy.get2(GlobalContext.getContext()).handleSyncRequest2(
                module,
                op_type,
                meta_type,
                priority,
                leadTime
            )
            // Only op_type 1 counts as recovery; any other value, such as 0 or 2, is tracked as a
            // backup trigger.
            if (op_type == 1) {
                SyncTracker.handleSyncRecoveryTrigger(
                    module,
                    fromType
                )
            } else {
                SyncTracker.handleSyncBackupTrigger(
                    module,
                    fromType
                )
            }
        }
    }

    fun scheduleModules(
        module: String,
        op_type: Int,
        meta_type: Int,
        priority: Int,
        leadTime: Long?,
        moduleList: List<String>
    ) {
        SyncPolicy.get2(GlobalContext.getContext()).handleSyncRequestByPackage2(
            module,
            op_type,
            meta_type,
            priority,
            leadTime,
            moduleList
        )
    }

    fun setModuleState(module: String, enable: Boolean, isTriggerSync: Boolean) {
        SyncPolicy.get2(GlobalContext.getContext()).setAutoSyncEnabled(
            module,
            enable,
            isTriggerSync
        )
    }

    fun resetAlarm() {
        SyncAlarmScheduler
            .refreshSyncAlarms(GlobalContext.getContext())
    }

    companion object {
        /**
         * Renamed for the JVM so the property getter does not clash with the static getInstance
         * below.
         */
        @get:JvmName("lazyInstance")
        val instance: TaskSchedule by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TaskSchedule()
        }

        /** The form most callers use: TaskSchedule.getInstance(), from Java Companion.getInstance(). */
        @JvmStatic
        fun getInstance(): TaskSchedule = instance
    }
}
