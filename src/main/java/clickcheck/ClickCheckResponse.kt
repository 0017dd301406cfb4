package clickcheck

/**
 * Both flags default to false, so every check applies unless relaxed.
 */
data class ClickCheckResponse(
    /**
     * 忽略电池温度检查
     */
    var ignoreCheckBatteryTemperature: Boolean = false,

    /**
     * 允许在移动数据下运行
     */
    var runInCellularData: Boolean = false
) {
    var isIgnoreCheckBatteryTemperature: Boolean
        get() = ignoreCheckBatteryTemperature
        set(value) { ignoreCheckBatteryTemperature = value }

    var isRunInCellularData: Boolean
        get() = runInCellularData
        set(value) { runInCellularData = value }
}
