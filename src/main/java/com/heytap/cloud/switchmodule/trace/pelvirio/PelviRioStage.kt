package com.heytap.cloud.switchmodule.trace.pelvirio

/**
 * 上报结果时机枚举
 */
enum class PelviRioStage constructor(val stage: String){

    /**
     * 开始上报
     */
    START("start"),

    /**
     * 上报完成
     */
    REPORT("report");
}
