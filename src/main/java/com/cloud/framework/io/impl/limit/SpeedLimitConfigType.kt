/*
 * Names two speed-limit config sources, each with a lowercase string type.
 */
package com.cloud.framework.io.impl.limit

enum class SpeedLimitConfigType(val type: String) {
    APP("app"),
    SERVER("server")
}
