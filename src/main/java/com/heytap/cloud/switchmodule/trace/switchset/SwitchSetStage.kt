package com.heytap.cloud.switchmodule.trace.switchset

/**
 * 开关设置时机枚举
 */
enum class SwitchSetStage constructor(val stage: String){

    /**
     * 开始阶段
     */
    START("start"),

    /**
     * 检测登录信息的阶段
     */
    LOGIN("login"),

    /**
     * 验证用户身份的阶段
     */
    VERIFY("verify"),

    /**
     * 设置开关状态的阶段
     */
    SET("set");
}
