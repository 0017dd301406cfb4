/*
 * Reacts to the calendar PeldaVan switch, unless AldaTor supports the calendar package. It derives
 * on or off from the switch state and checks the calendar notification when turning on. It then
 * enables or disables the calendar agents on a background thread and notifies a calendar sync
 * status change. When on, it also resets the task schedule alarm.
 */
package push.agent

import app.cloud.switchui.PeldaVanChangeHandler
import app.peldavan.PeldaVanKeys
import app.config3.AppConstants
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.StatusManager
import thread.ThreadUtils
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.ForceEnableNotifier
import com.cloud.module.util.SyncSupportDelegate
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.switchmodule.bean.PeldaVan

/**
 * 日历开关
 */
class CalendarMelbeTec : PeldaVanChangeHandler() {
    companion object {
        /**
         * 日历相关业务，根据日历开关状态来启停agent
         */
        private fun updateCalendarGroups(isSwitchOn: Boolean) {
            //如果平台支持日历群组相关功能，才操作日历群组相关agent，否则不操作
            if (SyncSupportDelegate.isCalendarShareSupported()) {
                // The three share-related agents are touched only when the platform supports
                // calendar sharing. A null agent from AgentManager is skipped.
                AgentManager.getAgent("calendar_group")
                    ?.setEnabled(isSwitchOn)
                AgentManager.getAgent("calendar_group_share")
                    ?.setEnabled(isSwitchOn)
                AgentManager.getAgent("calendar_share")?.setEnabled(isSwitchOn)
            }
            // The main calendar agent follows the switch whether or not sharing is supported.
            AgentManager.getAgent("calendar")?.setEnabled(isSwitchOn)
        }
    }

    override fun applySwitch(peldaVan: PeldaVan, isChecked: Boolean) {
        val context = GlobalContext.getContext()

        // When AldaTor supports the calendar package, this handler returns before touching
        // agents, notifications or alarms.
        if (AldaTorManager.isSupportAldator(context, AppConstants.PACKAGE_CALENDAR)
        ) {
            CloudLog.debug(
                "CalendarMelbeTec",
                "onSwitchChanged checkModuleIsSupport return, package: " + AppConstants.PACKAGE_CALENDAR
            )
            return
        }
        val isOpen = PeldaVanKeys.isAboveThreshold(peldaVan.state)
        //开关状态有修改
        CloudLog.debug("CalendarMelbeTec", "setSwitchLogic isOpen = $isOpen")

        if (isOpen) {
            ForceEnableNotifier.checkNotification("calendar")
        }

        // The agent updates run asynchronously, so the status notification and alarm reset below
        // may happen before the agents change state.
        ThreadUtils.execute { updateCalendarGroups(isOpen) }
        //状态通知
        StatusManager.notifyChange(context, "calendar", "sync")

        if (isOpen) {
            TaskSchedule.getInstance().resetAlarm()
        }
    }
}
