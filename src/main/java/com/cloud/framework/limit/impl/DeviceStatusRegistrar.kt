/*
 * Tracks device conditions (network type, power-save mode, full-screen top app, charging, battery
 * level, temperature and power consumption) and passes them on to registered EnvironmentObserver
 * instances. The companion Manager subscribes itself to DeviceStatusDispatcher. It caches each
 * value it receives and forwards it to every listener under eventLock. When a listener is added,
 * initializeState first takes a one-time snapshot, then the new listener is replayed all seven
 * cached values, each flagged as an initial value. The outer class registers a listener only once
 * privacy consent exists, and defers it through PrivacyGrantListener until the user agrees.
 */
package com.cloud.framework.limit.impl

import android.os.Looper
import app.battery.CloudBatteryManager
import app.context.GlobalContext
import app.devicestatus.DeviceStatusDispatcher
import app.devicestatus.EnvironmentObserver
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.ActivityUtils
import battery.BatteryStatusUtil
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.commonbase.utils.PowerStateUtils
import com.heytap.cloud.commonbase.utils.TopScreenUtils
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import intercept.ListenerRegistrar
import thread.ThreadUtils
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class DeviceStatusRegistrar : ListenerRegistrar  {

    /**
     * One shared instance holds the cached state, and its init block subscribes to the dispatcher
     * once, when the companion is first initialised.
     */
    companion object Manager : ListenerRegistrar , EnvironmentObserver {
                private val TAG = "DeviceStatusRegistrar.Manager"
                /**
                 * This is a copy-on-write list, so each forEach below walks a snapshot, and adds
                 * or removes during delivery do not disturb a loop already running.
                 */
                private val listeners = CopyOnWriteArrayList<EnvironmentObserver>()
                /**
                 * The cached values below keep their initial values until initializeState or a
                 * dispatcher event overwrites them, and they are what a newly added listener is
                 * replayed.
                 */
                private var topActivityPackage = ""
                private var networkType = 2
                private var batteryLevel = 100
                /**
                 * This lock guards only the one-time snapshot in initializeState.
                 */
                private val lock = ReentrantLock()
                // Serialises event delivery and the replay to a new listener; kept apart from lock so
                // a caller blocked in initializeState never waits on a listener callback.
                private val eventLock = ReentrantLock()
                /**
                 * The flag is set before any reads, so the snapshot runs at most once, even if a
                 * read throws.
                 */
                private var isInitialized = false
                private var isPowerSaveMode = false
                private var isTopScreenFull = false
                private var isCharging = false
                private var temperature = 0f
                private var powerConsume = 0.0
                init {
                    DeviceStatusDispatcher.getInstance(GlobalContext.get()).addListener(this)
                }

                /**
                 * For type 3 it waits 3000 ms and returns a second read instead, so the caller,
                 * and anyone waiting on lock, is blocked for that time.
                 */
                private fun readNetworkType():Int{
                    val temType = NetworkUtil.getNetworkType()
                    CloudLog.error(TAG,"networkType:"+temType)
                    // type 3 is read once more after a pause
                    if(temType== 3){
                        Thread.sleep(3000)
                        return NetworkUtil.getNetworkType()
                    }
                    return temType
                }

                /**
                 * The cache is filled from direct reads only on the first call, and later calls
                 * return at once. If a read throws, runCatching logs the error. The fields read
                 * before it keep their new values, while that field and every later one keep their
                 * old values, and the snapshot is not retried.
                 */
                private fun initializeState(){
                    lock.withLock{
                        kotlin.runCatching {
                            if(!isInitialized){
                                isInitialized = true
                                val context = GlobalContext.get()
                                networkType = readNetworkType()
                                isPowerSaveMode = PowerStateUtils.isPowerSaveMode(context)
                                isTopScreenFull = TopScreenUtils.isTopScreenFull(context)
                                isCharging = BatteryStatusUtil.isChargerConnected()
                                batteryLevel = BatteryStatusUtil.getBatteryLevel()
                                temperature = BatteryStatusUtil.getBatteryTemperature()
                                powerConsume = CloudBatteryManager.getInstance().getBatteryCapacityApi28(context)
                                // The top package is read only when the top app is full screen,
                                // and a null result becomes an empty string.
                                if(isTopScreenFull){
                                    topActivityPackage = ActivityUtils.getTopActivityPackage(context)?:""
                                }
                                CloudLog.info(TAG,"mNetworkType:"+networkType+", mPowersaveMode:"+isPowerSaveMode+
                                    ", mTopScreenFull:"+ isTopScreenFull+", mCharging:"+ isCharging+
                                    ", mBatteryLevel:"+ batteryLevel+ ", mTemperature:"+ temperature+
                                    ", mPowerConsume:"+ powerConsume)
                            } }
                            .onFailure {
                                CloudLog.error(TAG,"initializeState throwable:" + it)
                            }
                    }
                }
                /**
                 * Each event method follows the same pattern: it updates the cached field and
                 * forwards the value to every listener while holding eventLock. This keeps a
                 * replay in addListener from interleaving with a live update.
                 */
                override fun onNetworkChanged(newType: Int, isInitialValue: Boolean) {
                    runOnMainThread {
                        CloudLog.info(TAG," onNetworkChange:$newType")
                        eventLock.withLock {
                            networkType = newType
                            listeners.forEach {
                                it.onNetworkChanged(newType, isInitialValue)
                            }
                        }
                    }
                }

                override fun onChargingStateChanged(isCharging: Boolean, isInitialValue: Boolean) {
                    runOnMainThread {
                        CloudLog.info(TAG,"onChargingStateChanged:$isCharging")
                        eventLock.withLock {
                            this.isCharging = isCharging
                            listeners.forEach {
                                it.onChargingStateChanged(isCharging, isInitialValue)
                            }
                        }
                    }
                }

                override fun onBatteryChanged(batterLevel: Int, isInitialValue: Boolean) {
                    runOnMainThread {
                        CloudLog.info(TAG,"onBatteryChange:$batterLevel")
                        eventLock.withLock {
                            this.batteryLevel = batterLevel
                            listeners.forEach {
                                it.onBatteryChanged(batterLevel, isInitialValue)
                            }
                        }
                    }
                }

                override fun onPowerSaveModeChanged(isPowerSaveMode: Boolean, isInitialValue: Boolean) {
                    runOnMainThread {
                        CloudLog.info(TAG," onPowersaveMode:$isPowerSaveMode")
                        eventLock.withLock {
                            this.isPowerSaveMode = isPowerSaveMode
                            listeners.forEach {
                                it.onPowerSaveModeChanged(isPowerSaveMode, isInitialValue)
                            }
                        }
                    }
                }

                override fun onTemperatureChanged(temperature: Float, isInitialValue: Boolean) {
                    runOnMainThread {
                        CloudLog.info(TAG,"onTemperatureChange:$temperature")
                        eventLock.withLock {
                            this.temperature = temperature
                            listeners.forEach {
                                it.onTemperatureChanged(temperature, isInitialValue)
                            }
                        }
                    }

                }

                override fun onTopScreenFullChanged(newPackage: String, isFull: Boolean, isInitialValue: Boolean) {
                    runOnMainThread {
                        CloudLog.info(TAG,"onTopScreenFull  pkg"+newPackage +"，isFull"+ isFull )
                        eventLock.withLock {
                            this.isTopScreenFull = isFull
                            this.topActivityPackage = newPackage
                            val context = GlobalContext.get()
                            // The cached values are updated either way, but listeners hear about
                            // the top package only after privacy consent has been given.
                            if(CloudPrivacyManager.isAgreed(context)){
                                listeners.forEach {
                                    it.onTopScreenFullChanged(newPackage, isFull, isInitialValue)
                                }
                            }
                        }
                    }
                }

                override fun onPowerConsumeChanged(capacity: Double, isInitialValue: Boolean) {
                    runOnMainThread {
                        CloudLog.info(TAG,"onPowerConsumeChange:$capacity")
                        eventLock.withLock {
                            this.powerConsume = capacity
                            listeners.forEach {
                                it.onPowerConsumeChanged(capacity, isInitialValue)
                            }
                        }
                    }
                }

                /**
                 * This takes the snapshot and ignores a listener that is already registered. It
                 * then replays all seven cached values with isInitialValue set to true through
                 * ThreadUtils.execute, in this order: network, power save, temperature, top
                 * screen, power consume, battery, charging.
                 */
                override fun addListener(listener: EnvironmentObserver) {
                    runOnMainThread {
                        initializeState()
                        if (listeners.contains(listener).not()) {
                            listeners.add(listener)
                            ThreadUtils.execute() {
                                eventLock.withLock {
                                    listener.onNetworkChanged(networkType, true)
                                    listener.onPowerSaveModeChanged(isPowerSaveMode, true)
                                    listener.onTemperatureChanged(temperature, true)
                                    listener.onTopScreenFullChanged(topActivityPackage, isTopScreenFull , true)
                                    listener.onPowerConsumeChanged(powerConsume, true)
                                    listener.onBatteryChanged(batteryLevel, true)
                                    listener.onChargingStateChanged(isCharging, true)
                                }
                            }
                        }
                    }
                }

                /**
                 * Removing a listener that is not in the list does nothing.
                 */
                override fun removeListener(listener: EnvironmentObserver) {
                    runOnMainThread {
                        if (listeners.contains(listener)) {
                            listeners.remove(listener)
                        }
                    }
                }
                fun isMainThread() = (Looper.myLooper() == Looper.getMainLooper())
                /**
                 * Despite its name, this keeps the action off the main thread. On the main looper
                 * it hands the action to ThreadUtils.execute, and on any other thread it runs the
                 * action inline, returning only after it finishes.
                 */
                fun runOnMainThread(action: () -> Unit) {
                    if (isMainThread()) {
                        ThreadUtils.execute() {
                            action()
                        }
                    } else {
                        action()
                    }
                }
    }
    private val logTag = "DeviceStatusManager"
    /**
     * With privacy consent the listener is registered directly. Otherwise it is wrapped in a
     * PrivacyGrantListener, which adds it once consent arrives.
     */
    override fun addListener(listener: EnvironmentObserver) {
        CloudLog.debug(logTag, "register")
        val context = GlobalContext.get()
        if (CloudPrivacyManager.isAgreed(context)) {
            Manager.addListener(listener)
        } else {
            CloudPrivacyManager.addAgreeListener(PrivacyGrantListener(listener))
        }
    }

    /**
     * This goes straight to Manager, with no consent check.
     */
    override fun removeListener(listener: EnvironmentObserver) {
        Manager.removeListener(listener)
    }
}
