package com.heytap.common.iinterface

/** Receives a client's measured transfer speeds (KB/s) with the cap in force (KB/s, 0 when none). */
interface SpeedListener {
    fun downSpeedCallback(speed: Double, limit: Double)

    fun upSpeedCallback(speed: Double, limit: Double)
}
