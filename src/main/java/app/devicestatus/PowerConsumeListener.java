/*
 * Forwards the usage value from the native power-use callback to its dispatcher, which notifies
 * every registered observer.
 */
package app.devicestatus;

import battery.CloudSupportApiAdapterNative;

class PowerConsumeListener implements CloudSupportApiAdapterNative.PowerUseCallback {

    final DeviceStatusDispatcher dispatcher;

    PowerConsumeListener(DeviceStatusDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onPowerUse(double powerUse) {
        dispatcher.dispatchPowerConsumeChange(powerUse);
    }
}
