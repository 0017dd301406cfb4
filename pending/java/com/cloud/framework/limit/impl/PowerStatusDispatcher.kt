package com.cloud.framework.limit.impl

import app.devicestatus.EnvironmentObserver
import intercept.ListenerRegistrar
import java.util.concurrent.CopyOnWriteArrayList
import limit.condition.LimitConditionEntity

/**
 * Pushes device status changes to every registered LimitConditionEntity
 */
object PowerStatusDispatcher : EnvironmentObserver {
    /**
     * Copy-on-write lets the status callbacks iterate while registerEntity adds entities, without
     * a ConcurrentModificationException.
     */
    private val entities = CopyOnWriteArrayList<LimitConditionEntity>()
    private var registrar: ListenerRegistrar = DeviceStatusRegistrar()

    override fun onTemperatureChange(celicusTemperature: Float, isHot: Boolean) {
        for (entity in entities) {
            entity.temperature = celicusTemperature
        }
    }
    override fun onTopScreenFull(pkg: String, isFull: Boolean, changed: Boolean) {
        for (entity in entities) {
            entity.topScreenPkg = pkg
            entity.topScreenFull = isFull
        }
    }
    override fun onPowerConsumeChange(powerConsume: Double, preCharge: Boolean) {
        for (entity in entities) {
            entity.powerConsume = powerConsume
        }
    }

    /**
     * Synchronized so the empty check and the first add happen together, and the listener is added
     * exactly once. Entities are never removed here, so the listener stays registered.
     */
    @Synchronized
    fun registerEntity(entity: LimitConditionEntity) {
        if (entities.isEmpty()) {
            registrar.addListener(this)
        }
        // An entity already in the list is not added twice.
        if (!entities.contains(entity)) {
            entities.add(entity)
        }
    }

    override fun onNetworkChange(netType: Int, changed: Boolean) {
        for (entity in entities) {
            entity.netType = netType
        }
    }

    override fun onChargingStateChanged(charging: Boolean, changed: Boolean) {
        for (entity in entities) {
            entity.charging = charging
        }
    }

    override fun onBatteryLevelChange(batteryLevel: Int, changed: Boolean) {
        for (entity in entities) {
            entity.batteryLevel = batteryLevel
        }
    }

    override fun onPowerSaveMode(globalPowerSave: Boolean, changed: Boolean) {
        for (entity in entities) {
            entity.powersaveMode = globalPowerSave
        }
    }
}
