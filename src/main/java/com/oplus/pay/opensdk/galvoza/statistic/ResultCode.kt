/*
 * Error codes for task-wall statistics: statusCode is the string sent to GalvoZaStatisticReporter,
 * and desc describes the failure in readable form.
 */
package com.oplus.pay.opensdk.galvoza.statistic

/**
 * 任务墙统计相关的错误码
 */
enum class ResultCode(val statusCode: String, val desc: String) {
    /**
     * OpenAppCountTimeExecutor reports this code both for a missing package name and for a null
     * activity.
     */
    CODE_00004("error_00004", "普通应用启动失败:Package name is missing"),
    /**
     * Also reported when launching the app throws, not only when no launch intent is found.
     */
    CODE_00005("error_00005", "普通应用启动失败:App not found"),
    CODE_00007("error_00007", "秒玩游戏启动失败:run game fail"),
    CODE_00008("error_00008", "秒玩游戏启动失败:onResponse is null"),
    CODE_00009("error_00009", "秒玩游戏启动失败:Failed to call instant game SDK"),
    CODE_00011("error_00011", "桌面快捷方式添加失败:packageName is null"),
    CODE_00012("error_00012", "桌面快捷方式添加失败:iconUrl is null"),
    CODE_00013("error_00013", "桌面快捷方式添加失败:Shortcut create error"),
    CODE_00014("error_00014", "桌面快捷方式添加失败:addDesk fail: Activity is null"),
    CODE_00015("error_00015", "桌面快捷方式添加失败：代码抛异常"),
}
