package com.heytap.cloud.switchmodule.trace.pelvirio

/**
 * 上报结果码: the code and message a switch-report session records (SUCCESS is the cloud's success code).
 */
enum class PelviRioResultCode(val code: Int, val errorMsg: String) {
    SUCCESS(200, "");
}
