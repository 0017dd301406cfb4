/*
 * Lists the events after which an alarm is cancelled. Each constant's from string is identical to
 * its name.
 */
package com.cloud.base.commonsdk.backup.module.alarm

enum class AlarmCancelFrom(val from: String) {
    CLOSE_SWITCH("CLOSE_SWITCH"), // 关闭备份开关
    LOGOUT("LOGOUT"), // 退出登录
    RESET("RESET"), // 执行重置流程
    FINISH("FINISH"), // 本次运行备份恢复结束
    FAILED("FAILED"),
    CANCEL("CANCEL"), // 取消执行后
    START("START"), // 任务开始运行后
    LOST("LOST"),
    PKG_ID_EMPTY("PKG_ID_EMPTY"), // 取消任务时，packageId为空
    NO_CLOUD_SPACE("NO_CLOUD_SPACE"), // 用户已经没有了云空间
}
