/*
 * Holds two mutable flags that default to false, both enforcing checks.
 */
package clickcheck

data class ClickCheckResponse(
    /**
     * 忽略电池温度检查
     */
    var isIgnoreCheckBatteryTemperature: Boolean = false,

    /**
     * 允许在移动数据下运行
     */
    var isRunInCellularData: Boolean = false
)
