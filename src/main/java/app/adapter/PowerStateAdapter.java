package app.adapter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.context.GlobalContext;

/**
 * The device's power state, read from the battery's sticky broadcast.
 */
public final class PowerStateAdapter {
    private PowerStateAdapter() {
    }

    /** True while the battery charges or is full on the charger. */
    public static boolean isCharging() {
        Intent battery = GlobalContext.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
