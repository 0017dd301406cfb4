package zalterel

import app.cloud.switchui.PeldaVanChangeHandler
import app.peldavan.PeldaVanKeys
import app.config3.AppConstants
import app.context.GlobalContext
import app.result.convert.StatusManager
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.ForceEnableNotifier
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.switchmodule.bean.PeldaVan
import utils.CloudLog

class WifiMelbeTec : PeldaVanChangeHandler() {

    /**
     * The new state is read from peldaVan.state, not from the checked argument.
     */
    override fun applySwitch(peldaVan: PeldaVan, checked: Boolean) {
        val context = GlobalContext.getContext()
        // When the Wi-Fi package supports AldaTor, return early and leave the agent, schedule and
        // status unchanged.
        if (AldaTorManager.isSupportAldator(context, AppConstants.PACKAGE_WIFI)) {
            CloudLog.d(
                TAG,
                "onSwitchChanged checkModuleIsSupport return, package: ${AppConstants.PACKAGE_WIFI}"
            )
            return
        }

        // 开关状态以 peldaVan 的状态为准
        val toggleOn = PeldaVanKeys.isAboveThreshold(peldaVan.state)
        val moduleName = "wifi"
        // 检查是否是需要强制打开的模块
        if (toggleOn) {
            ForceEnableNotifier.checkNotification(moduleName)
        }
        // Does nothing if no agent is registered under "wifi".
        AgentManager.getAgent(moduleName)?.setEnabled(toggleOn)
        // Alarms are reset only when turning on; turning off just disables the agent.
        if (toggleOn) {
            TaskSchedule.getInstance().resetAlarm()
        }
        // 重新设置状态
        StatusManager.notifyChange(context, moduleName, "sync")

        CloudLog.d(TAG, "setSwitchLogic moduleName = $moduleName toggleOn = $toggleOn")
    }

    companion object {
        private const val TAG = "WifiMelbeTec"
    }

}
