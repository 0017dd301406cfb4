/*
 * Singleton that turns device broadcasts (charging, battery level and temperature, connectivity,
 * thermal, power-save mode and configuration changes) into calls on every registered
 * EnvironmentObserver. Along the way it updates the shared values held in BatteryStatusUtil and
 * NetworkUtil. start() registers the power-save and configuration receivers in a background task,
 * and registers the combined battery, connectivity and thermal receiver after a 500 ms delay. Each
 * receiver is a static class that reaches the dispatcher through getInstance. Temperature reports
 * are passed on only when they differ from the stored value by at least 0.2 degrees.
 */
package app.devicestatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import app.context.GlobalContext;
import utils.CloudLog;
import app.proxy.IntentActionNames;
import app.thermal.ThermalControlUtils;
import battery.CloudSupportApiAdapterNative;

import com.heytap.cloud.commonbase.utils.ActivityUtils;
import battery.BatteryStatusUtil;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.commonbase.utils.PowerStateUtils;
import com.heytap.cloud.commonbase.utils.TopScreenUtils;

import thread.ThreadUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceStatusDispatcher {
    private static final String TAG = "DeviceStatusDispatcher";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile DeviceStatusDispatcher instance;
    /**
     * Only the context from the first getInstance call is kept; contexts passed in later calls are
     * ignored.
     */
    private final Context context;
    /**
     * A copy-on-write list lets the dispatch loops iterate a snapshot while addListener and
     * removeListener run on other threads, without ConcurrentModificationException.
     */
    private List<EnvironmentObserver> listeners = new CopyOnWriteArrayList<>();

    private DeviceStatusDispatcher(Context context) {
        this.context = context;
    }

    /**
     * The first check skips the lock once the instance exists, and the second check inside the
     * lock stops two racing threads from each creating one. Receivers pass their onReceive context
     * here, which only matters if no instance exists yet.
     */
    public static DeviceStatusDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceStatusDispatcher.class) {
                if (instance == null) {
                    instance = new DeviceStatusDispatcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * One shared Runnable instance, so onNetworkChanged can cancel a pending run by identity with
     * removeCallbacks. The network type is read when the task fires, not when the broadcast
     * arrives, and the dispatch itself is then posted through ThreadUtils.post.
     */
    private final Runnable networkTypeTask = new Runnable() {
        private void dispatchNetwork(int netType) {
            dispatchNetworkChange(netType);
        }

        @Override
        public void run() {
            int delayNetworkType = NetworkUtil.getNetworkType();
            CloudLog.info(TAG, "delayNetworkType:" + delayNetworkType);
            ThreadUtils.post(() -> {
                dispatchNetwork(delayNetworkType);
            });
        }
    };

    /**
     * Each call passes a new PowerConsumeListener, whose callback routes the reported usage back
     * through dispatchPowerConsumeChange.
     */
    private void registerPowerConsumeListener() {
        CloudSupportApiAdapterNative.getAppPowerUse(GlobalContext.getContext(),
                new PowerConsumeListener(this));
    }

    /**
     * Resolved once when the class loads; registerBatteryReceiver adds it to the filter and
     * BatteryReceiver compares incoming actions against it.
     */
    public static final String temperatureAction = IntentActionNames.getThermalAction();

    /**
     * Example: stored 30.0 and new 30.15 give 0.15, so nothing is dispatched; a new value of 30.25
     * gives 0.25 and is dispatched.
     */
    private void updateTemperature(float oldTemperature, float temperature) {
        boolean changed = Math.abs(oldTemperature - temperature) >= 0.2F;
        if (changed) {
            dispatchTemperatureChange(oldTemperature, temperature);
        }
    }


    /**
     * Runs on a worker thread started by onThermalChanged. The comparison baseline is the
     * temperature stored in BatteryStatusUtil, which dispatchTemperatureChange updates.
     */
    private void onTemperatureReceived(int temperature) {
        float temperatureUpdate = ThermalControlUtils.getInstance(context).getSkinThermal();
        // fall back to the broadcast temperature when no skin temperature is available
        if (temperatureUpdate == -102.0F) temperatureUpdate = temperature;
        CloudLog.debug(TAG, "onReceive temperature：" + temperatureUpdate);
        // This path stores the new temperature and notifies listeners. Jitter below
        // 0.2 degrees leaves the stored value as it is.
        float temperatureOld = BatteryStatusUtil.getBatteryTemperature();
        boolean changedTemperature =
                Math.abs(temperatureOld - temperatureUpdate) >= 0.2F;
        if (changedTemperature) {
            dispatchTemperatureChange(temperatureOld, temperatureUpdate);
        }
    }

    private void registerReceivers() {
        registerPowerSaveReceiver(context);
        registerConfigurationReceiver(context);
    }

    /**
     * Assigned in registerBatteryReceiver before the delayed registration is posted, so the posted
     * task always sees a non-null receiver.
     */
    private BatteryReceiver powerReceiver;

    /**
     * Registered as exported so broadcasts sent by other processes, not just the system, reach
     * this receiver.
     */
    private void registerPowerReceiver(IntentFilter filter) {
        context.registerReceiver(powerReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * One receiver handles all five actions. ACTION_BATTERY_CHANGED is a sticky broadcast, so
     * registering delivers the current battery state at once, which seeds the stored charging,
     * level and temperature values.
     */
    private void registerBatteryReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        iFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        iFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        iFilter.addAction(temperatureAction);

        powerReceiver = new BatteryReceiver();

        try {
            ThreadUtils.postDelayed(() -> {
                registerPowerReceiver(iFilter);
            }, 500);
        } catch (Exception e) {
            CloudLog.error(TAG, "DeviceStatusDispatcher.registerReceiver() failed. error = " + e.getMessage());
        }
    }

    /**
     * The context parameter shadows the field; registerReceivers passes the field in.
     */
    private void registerPowerSaveReceiver(Context context) {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug(TAG, "registerSavingMode()");
        }
        PowerSaveModeReceiver receiver = new PowerSaveModeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    private void registerConfigurationReceiver(Context context) {
        ScreenOrientReceiver screenOrientReceiver =
                new ScreenOrientReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        context.registerReceiver(screenOrientReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Static, so the receiver holds no reference to the dispatcher and resolves the singleton on
     * each event. Actions outside the five it is registered for are ignored.
     */
    private static class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (temperatureAction.equals(action)) {
                getInstance(context).onThermalChanged(intent);
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                getInstance(context).onPowerConnected();
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                getInstance(context).onPowerDisconnected();
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                getInstance(context).onBatteryChanged(intent);
            }
            // NetWork Change
            else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                getInstance(context).onNetworkChanged();
            }
        }
    }

    /**
     * Called for each ACTION_BATTERY_CHANGED broadcast. It updates charging state, battery level
     * and temperature in that order, and dispatches each one only when it changed.
     */
    private void onBatteryChanged(Intent intent) {
        // Any plug source (AC, USB, wireless, dock) counts as charging. No plug (0), or a missing
        // extra (-1), counts as not charging.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean isCharging = plugged > 0;
        boolean chargingChanged;
        // Compared against the stored flag so only a flip is dispatched. onPowerConnected and
        // onPowerDisconnected set the same flag, so when one of them has already run, this check
        // sees no change and does not dispatch a second time.
        if (BatteryStatusUtil.isChargerConnected() != isCharging) {
            BatteryStatusUtil.setCharging(isCharging);
            if (CloudLog.printLogEnabled) {
                CloudLog.debug(TAG, "Intent.ACTION_BATTERY_CHANGED setCharging " + isCharging);
            }
            chargingChanged = true;
        } else {
            chargingChanged = false;
        }

        // A missing level extra reads as 100. The new level is stored before dispatch, so it
        // becomes the baseline for the next broadcast.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
        // Levels are integers, so a threshold of 1 means any change at all, for example 57 to 56.
        boolean batteryLevelChanged = Math.abs(BatteryStatusUtil.getBatteryLevel() - level) >= 1;
        BatteryStatusUtil.setBatteryLevel(level);
        if (batteryLevelChanged) {
            // The power-use query runs on a worker thread each time the level changes, and its
            // result arrives later through PowerConsumeListener.
            ThreadUtils.execute(this::registerPowerConsumeListener);
            dispatchBatteryChange(level, isCharging);
        }
        if (chargingChanged) {
            dispatchChargingStateChanged(isCharging);
        }

        // EXTRA_TEMPERATURE is in tenths of a degree, so 312 becomes 31.2; a missing extra becomes
        // 0.0.
        float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                / 10.0F;
        // Captured before the asynchronous skin read, so the callback compares against the value
        // stored when the broadcast arrived.
        float currentTemperature = BatteryStatusUtil.getBatteryTemperature();
        // On Android R and later with thermal support, the skin reading replaces the battery
        // reading and arrives through a callback. Otherwise the battery value goes through the
        // same 0.2 threshold inline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ThermalControlUtils.getInstance(context).isThermalSupported()) {
            ThermalControlUtils.getInstance(context).getSkinThermalAsync(skinTemperature -> updateTemperature(currentTemperature, skinTemperature));
        } else {
            boolean temperatureChanged =
                    Math.abs(currentTemperature - temperature) >= 0.2F;
            if (temperatureChanged) {
                dispatchTemperatureChange(currentTemperature, temperature);
            }
        }
    }


    /**
     * Reads the current mode from PowerStateUtils instead of the intent. It dispatches on every
     * broadcast, even when the mode is the same as before.
     */
    private static class PowerSaveModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (CloudLog.printLogEnabled) {
                CloudLog.debug(TAG, "SavingMode selfChange = " + PowerStateUtils.isPowerSaveMode(context));
            }
            if (PowerStateUtils.isPowerSaveMode(GlobalContext.getContext())) {
                CloudLog.debug(TAG, "PowerSavingMode true");
                getInstance(context).dispatchPowerSaveMode(true);

            } else {
                CloudLog.debug(TAG, "PowerSavingMode false");
                getInstance(context).dispatchPowerSaveMode(false);
            }
        }
    }

    /**
     * On each configuration change, it reports the top activity's package and whether the top
     * screen is full to the listeners.
     */
    private static class ScreenOrientReceiver extends BroadcastReceiver {
        private String tag = "ScreenOrientReceive";

        private static void updateScreenOrientation(Context context) {
            String packageName = ActivityUtils.getTopActivityPackage(context);
            // A null package becomes an empty string, so listeners never receive null.
            if (packageName == null) {
                packageName = "";
            }
            if (TopScreenUtils.isTopScreenFull(context)) {
                getInstance(context).dispatchTopScreenFull(packageName, true);
            } else {
                getInstance(context).dispatchTopScreenFull(packageName, false);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The lookups run through ThreadUtils.execute, outside onReceive.
            ThreadUtils.execute(() -> updateScreenOrientation(context));
        }
    }

    // restart the delayed read so that bursts of connectivity broadcasts dispatch only once
    private void onNetworkChanged() {
        ThreadUtils.removeCallbacks(networkTypeTask);
        // Example: broadcasts at 0 s, 1 s and 2 s leave one read at 5 s.
        ThreadUtils.postDelayed(networkTypeTask, 3000);
    }

    /**
     * Sets both the charging and power-connected flags, and dispatches even when charging was
     * already true.
     */
    private void onPowerConnected() {
        BatteryStatusUtil.setCharging(true);
        BatteryStatusUtil.setPowerConnected(true);
        dispatchChargingStateChanged(true);
    }

    private void onPowerDisconnected() {
        BatteryStatusUtil.setCharging(false);
        BatteryStatusUtil.setPowerConnected(false);
        dispatchChargingStateChanged(false);
    }

    /**
     * Missing extras read as 0, and the thermal level is only logged. Before Android R the
     * broadcast has no effect.
     */
    private void onThermalChanged(Intent intent) {
        int level = intent.getIntExtra("thermallevel", 0);
        int currentTemp = intent.getIntExtra("currenttemperature", 0);
        CloudLog.debug(TAG, "onReceive level=" + level + " currentTemperature=" + currentTemp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ThreadUtils.execute(() -> onTemperatureReceived(currentTemp));
        }
    }

    /**
     * Like the other dispatch methods, it skips null entries and passes false as the trailing
     * argument to each observer.
     */
    private void dispatchBatteryChange(int value, boolean isCharging) {
        CloudLog.warn(TAG, "dispatchBatteryChange batteryLevel:" + value);
        for (EnvironmentObserver listener : listeners) {
            if (listener != null) {
                listener.onBatteryChanged(value, false);
            }
        }
    }

    private void dispatchChargingStateChanged(boolean isCharging) {
        CloudLog.warn(TAG, "dispatchChargingStateChanged  charging:" + isCharging);
        for (EnvironmentObserver listener : listeners) {
            if (listener != null) {
                listener.onChargingStateChanged(isCharging, false);
            }
        }
    }

    /**
     * The type is stored in NetworkUtil before listeners run, so listeners that read NetworkUtil
     * see the new value.
     */
    private void dispatchNetworkChange(int netWortType) {
        CloudLog.warn(TAG, "dispatchNetworkChange netWortType:" + netWortType);
        NetworkUtil.setNetworkType(netWortType);
        for (EnvironmentObserver listener : listeners) {
            if (listener != null) {
                listener.onNetworkChanged(netWortType, false);
            }
        }
    }

    /**
     * Package-private so PowerConsumeListener can call it. It runs on whatever thread delivers the
     * power-use callback.
     */
    final void dispatchPowerConsumeChange(double powerConsume) {
        CloudLog.warn(TAG, "dispatchPowerConsumeChange powerConsume:" + powerConsume);
        for (EnvironmentObserver listener : listeners) {
            if (listener != null) {
                listener.onPowerConsumeChanged(powerConsume, false);
            }
        }
    }

    private void dispatchPowerSaveMode(boolean saveModule) {
        CloudLog.warn(TAG, "dispatchPowerSaveMode saveModule:" + saveModule);
        for (EnvironmentObserver listener : listeners) {
            if (listener != null) {
                listener.onPowerSaveModeChanged(saveModule, false);
            }
        }
    }

    /**
     * Storing first makes this value the baseline for the next 0.2-degree comparison in every
     * temperature path.
     */
    private void dispatchTemperatureChange(float oldTemperature, float temperature) {
        BatteryStatusUtil.setBatteryTemperature(temperature);
        for (EnvironmentObserver listener : listeners) {
            if (listener != null) {
                listener.onTemperatureChanged(temperature, false);
            }
        }
    }

    private void dispatchTopScreenFull(String pkg, Boolean full) {
        CloudLog.warn(TAG, "dispatchTopScreenFull isFull:" + full);
        for (EnvironmentObserver listener : listeners) {
            if (listener != null) {
                listener.onTopScreenFullChanged(pkg, full, false);
            }
        }
    }

    /**
     * Each call registers a fresh set of receivers, so start is meant to be called once per
     * instance.
     */
    public void start() {
        ThreadUtils.submit(this::registerReceivers);
        registerBatteryReceiver();
    }

    /**
     * Removing before adding keeps a single entry per listener; adding the same listener again
     * moves it to the end of the notification order.
     */
    public void addListener(EnvironmentObserver listener) {
        listeners.remove(listener);
        listeners.add(listener);
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void removeListener(EnvironmentObserver listener) {
        listeners.remove(listener);
    }
}
