/*
 * Helpers behind PowerLimitChecker. isPowerOverLimit runs a chain of exemptions (feature disabled,
 * charging, app in foreground, user override within 24 hours, missing readings), and only then
 * compares the module's power consumption on the entity with the threshold from
 * CloudBatteryManager. getAppContext supplies the global Context to the checkers.
 */
package com.cloud.framework.limit.impl

import android.content.Context
import android.text.TextUtils
import app.battery.CloudBatteryManager
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.StatusManager
import com.cloud.module.util.CloudIoSettings
import com.cloud.module.util.ModuleRegistry
import com.heytap.cloud.commonbase.utils.ActivityUtils
import limit.condition.LimitConditionEntity

fun getAppContext(): Context {
    return GlobalContext.get()
}

/**
 * Returns true only when a positive timestamp is stored for the module and less than 86,400,000 ms
 * (24 hours) have passed since it. For example, a timestamp 23 hours old gives true, one 25 hours
 * old gives false, and 0 gives false.
 */
private fun isIgnoredIn24Hours(module: String): Boolean {
    val lastTime =
        CloudIoSettings.getAbortSyncConsume(GlobalContext.get(), module)
    if (lastTime > 0) {
        if ((System.currentTimeMillis() - lastTime) < 86400000L) {
            //用户在24小时内忽略了用电量的限制，那么这种情况忽略掉此次限制，继续进行同步
            CloudLog.debug("isIgnorePowerIn24Hours", "getAbortSyncDateConsume in cur abort")
            return true
        } else {
            CloudLog.debug("isIgnorePowerIn24Hours", "getAbortSyncDateConsume not in cur abort")
        }
    } else {
        CloudLog.debug("isIgnorePowerIn24Hours", "getAbortSyncDateConsume not in cur abort last < 0")
    }
    return false
}

/**
 * 确定模块当次同步中拥有电能用量，并判断电能用量是否大于阈值
 * @return 如果大于阈值，返回true, 否则返回false
 */
fun isPowerOverLimit(entity: LimitConditionEntity, context: Context, module: String): Boolean {
    return checkPowerOverLimit(entity, context, module)
}

private fun checkPowerOverLimit(
    entity: LimitConditionEntity,
    context: Context,
    module: String
): Boolean {
    // Each exemption returns false early, so the order below decides which reason is logged and
    // whether the threshold lookup happens at all.
    if (!CloudBatteryManager.enabled) {
        return false
    }
    //正在充电
    if (entity.charging) {
        CloudLog.debug(
            "PowerLimitChecker",
            "isPowerOverLimit false by module: $module charging: ${entity.charging}"
        )
        return false
    }

    //如果应用在前台，则不进行限制
    val targetAppPkg = ModuleRegistry.getPkgNameByModule(module) //需要同步的模块对应的包名
    val topAppPkg = ActivityUtils.getTopActivityPackage(context) //top上是哪个应用
    if (TextUtils.isEmpty(targetAppPkg)) {
        CloudLog.error("PowerLimitChecker", "pkg empty:$module")
        return false
    }
    // Being in the foreground exempts the module only while its stored sync result code is not 19.
    // With code 19 the checks continue as if the app were in the background.
    if (targetAppPkg == topAppPkg) {
        //如果正确的应用在top上，那么不进行用电量的限制
        if (StatusManager.getSyncResultCode(
                context,
                module
            ) != 19
        ) {
            CloudLog.debug(
                "PowerLimitChecker",
                "isPowerOverLimit false by pkg foreground targetPkg: $targetAppPkg topPkg: $topAppPkg"
            )
            return false
        }
    }
    if (isIgnoredIn24Hours(module)) {
        CloudLog.info("PowerLimitChecker", "isPowerOverLimit false because  ignore use power in 24 hours module:$module")
        return false
    }
    val powerManager = CloudBatteryManager.getInstance()
    CloudLog.debug(
        "PowerLimitChecker", "app power use : "
                + entity.powerConsume + " mAh query by module: " + module
    )
    val powerThreshold = powerManager.getPowerThreshold(context)
    //如果没有获取到电量的信息，则不进行限制
    if (entity.powerConsume == 0.0
        || powerThreshold == 0.0
    ) {
        CloudLog.info(
            "PowerLimitChecker",
            "isPowerOverLimit get battery info may occur exception. not limit"
        )
        return false
    }
    // The comparison is strictly greater: consumption 120.0 against threshold 100.0 returns true,
    // while 100.0 against 100.0 returns false.
    return if (entity.powerConsume > powerThreshold) {
        CloudLog.info(
            "PowerLimitChecker", ("isPowerOverLimit true"
                    + ". appPowerUse value: " + entity.powerConsume + " threshold: " + powerThreshold)
        )
        true
    } else {
        false
    }
}
