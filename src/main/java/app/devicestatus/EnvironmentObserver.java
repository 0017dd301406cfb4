package app.devicestatus;

/**
 * Listener of DeviceStatusDispatcher: each callback carries the new value and whether the change is
 * forced.
 */
public interface EnvironmentObserver {
    void onBatteryChanged(int level, boolean force);

    void onChargingStateChanged(boolean isCharging, boolean force);

    void onNetworkChanged(int networkType, boolean force);

    void onPowerConsumeChanged(double powerConsume, boolean force);

    void onPowerSaveModeChanged(boolean isPowerSaveMode, boolean force);

    void onTemperatureChanged(float temperature, boolean force);

    void onTopScreenFullChanged(String packageName, boolean isFull, boolean force);
}
