/*
 * Mutable holder for a speed-limit rule: a minimum speed and a rate, both zero by default.
 */
package com.cloud.framework.io.impl.limit

import androidx.annotation.Keep

@Keep
class ServerLimitRule {
    /**
     * 网速 最小值
     */
    var limitSpeedMin = 0

    var speedRate = 0.0

    override fun toString(): String {
        return "ServerLimitRule(limitSpeedMin=$limitSpeedMin, speedRate=$speedRate)"
    }
}
