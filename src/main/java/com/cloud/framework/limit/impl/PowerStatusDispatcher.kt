/*
 * Each EnvironmentObserver callback copies its value into all registered entities, so they hold
 * current network, charging, battery, power-save, temperature, top-screen and power-consumption
 * readings. The dispatcher attaches itself to the registrar when the first entity arrives.
 */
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
     * Copy-on-write: each loop below iterates over a snapshot, so an entity registered during a
     * callback neither disturbs the loop nor is seen by it.
     */
    private val entities = CopyOnWriteArrayList<LimitConditionEntity>()
    private var registrar: ListenerRegistrar = DeviceStatusRegistrar()

    override fun onTemperatureChanged(celicusTemperature: Float, isHot: Boolean) {
        for (entity in entities) {
            entity.temperature = celicusTemperature
        }
    }
    override fun onTopScreenFullChanged(pkg: String, isFull: Boolean, changed: Boolean) {
        for (entity in entities) {
            entity.topScreenPkg = pkg
            entity.topScreenFull = isFull
        }
    }
    override fun onPowerConsumeChanged(powerConsume: Double, preCharge: Boolean) {
        for (entity in entities) {
            entity.powerConsume = powerConsume
        }
    }

    /**
     * Synchronized so the empty check and the contains/add pair act as one step. addListener runs
     * only while the list is empty, and an entity already present is not added twice.
     */
    @Synchronized
    fun registerEntity(entity: LimitConditionEntity) {
        if (entities.isEmpty()) {
            registrar.addListener(this)
        }
        if (!entities.contains(entity)) {
            entities.add(entity)
        }
    }

    override fun onNetworkChanged(netType: Int, changed: Boolean) {
        for (entity in entities) {
            entity.netType = netType
        }
    }

    override fun onChargingStateChanged(charging: Boolean, changed: Boolean) {
        for (entity in entities) {
            entity.charging = charging
        }
    }

    override fun onBatteryChanged(batteryLevel: Int, changed: Boolean) {
        for (entity in entities) {
            entity.batteryLevel = batteryLevel
        }
    }

    override fun onPowerSaveModeChanged(globalPowerSave: Boolean, changed: Boolean) {
        for (entity in entities) {
            entity.powersaveMode = globalPowerSave
        }
    }
}
