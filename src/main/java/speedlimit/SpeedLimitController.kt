/*
 * Applies and lifts upload and download speed caps on the IO OkHttp client's speed dispatcher.
 * checkAndLimitSpeed asks the configs in order, server first and then app. The first one that
 * applies registers a speed listener and caps each direction from the share that config wants. If
 * none applies, both limits return to 1.0 and the listener is removed. WeakSpeedListener callbacks
 * keep the current and peak speeds that the cap arithmetic reads. A network change clears the
 * peaks so they are learned again. Every dispatcher call is skipped when the IO client is null.
 */
package speedlimit

import app.context.GlobalContext
import app.devicestatus.DeviceStatusDispatcher
import app.devicestatus.EnvironmentObserver
import app.io.report.IoReporter
import utils.CloudLog
import app.netrequest.OkHttpProxy
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.impl.limit.SpeedLimitConfigType
import com.heytap.common.iinterface.SpeedListener
import com.heytap.okhttp.extension.speed.SpeedDispatcher
import com.heytap.okhttp.extension.getSpeedDispatcher
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

object SpeedLimitController : EnvironmentObserver {
    private const val TAG: String = "SpeedLimitController"
    /**
     * Order matters here: checkAndLimitSpeed stops at the first config whose isLimit is true, so
     * the server window wins over the app state.
     */
    private val configs = ArrayList<SpeedLimitConfig>()
    /**
     * These are the peak speeds since the last network change, written only by the listener
     * callbacks and zeroed by resetMaxSpeed.
     */
    private var maxDownSpeed = 0.0
    private var maxUpSpeed = 0.0
    /**
     * These are the latest speeds reported by the callbacks, in the unit of the 250 and 100
     * floors; they start at 0.0 and are not cleared on a network change.
     */
    private var downSpeed = 0.0
    private var upSpeed = 0.0
    /**
     * This is true only after the dispatcher accepted the listener, so repeated applyLimit calls
     * register it once.
     */
    private var speedListenerRegistered = false

    init {
        SpeedLimitController.configs.add(ServerSpeedLimitConfig(SpeedLimitConfigType.SERVER.type))
        SpeedLimitController.configs.add(AppSpeedLimitConfig(SpeedLimitConfigType.APP.type))
        // Registers the controller for device status events; only onNetworkChanged acts on them.
        DeviceStatusDispatcher.getInstance(GlobalContext.getContext()).addListener(this)
    }

    /**
     * Zeroing the peaks also lifts both limits, since any caps in place were computed from the old
     * peaks.
     */
    @Synchronized
    private fun resetMaxSpeed() {
        SpeedLimitController.maxDownSpeed = 0.0
        SpeedLimitController.maxUpSpeed = 0.0
        SpeedLimitController.restoreDownSpeed()
        SpeedLimitController.restoreUpSpeed()
    }

    /**
     * Example with limitPercent 0.5 and maxDownSpeed 1000: a downSpeed of 800 gives a share of
     * 0.8, so the cap is 500 * 1024 = 512000. A downSpeed of 400 gives 0.4, so the cap is (400 +
     * 256) * 1024 = 671744.
     */
    private fun doDownLimitSpeed(limitPercent: Double) {
        CloudIoLog.warn(SpeedLimitController.TAG, "doDownLimitSpeed limitPercent:$limitPercent, downSpeed:" + SpeedLimitController.downSpeed)
        // Too slow to be worth limiting: lift the download limit
        if (SpeedLimitController.downSpeed < 250) {
            SpeedLimitController.getSpeedDispatcher()?.setDownSpeedLimit(1.0)
            CloudIoLog.warn(SpeedLimitController.TAG, "doDownLimitSpeed restoreDownSpeed downSpeed:" + SpeedLimitController.downSpeed)
            SpeedLimitController.restoreDownSpeed()
            return
        }
        var percentDownSpeed = 0.0
        // With a peak of 1 or less the share stays 0.0, so any positive limitPercent takes the
        // branch below and caps at the current speed plus 256.
        if (SpeedLimitController.maxDownSpeed > 1) {
            percentDownSpeed = SpeedLimitController.downSpeed / SpeedLimitController.maxDownSpeed
        }
        CloudIoLog.warn(SpeedLimitController.TAG, "doDownLimitSpeed percentDown:$percentDownSpeed, limitPercent:$limitPercent")
        // Already below the wanted share of the peak speed: cap just above the current speed
        if (percentDownSpeed < limitPercent) {
            val abs = (SpeedLimitController.downSpeed + 256).toLong()
            CloudIoLog.warn(SpeedLimitController.TAG, "doDownLimitSpeed up speed limit abs:$abs")
            SpeedLimitController.getSpeedDispatcher()?.setDownSpeedUpperBound(abs * 1024)
            return
        }
        val abs = (SpeedLimitController.maxDownSpeed * limitPercent).toLong()
        CloudIoLog.warn(SpeedLimitController.TAG, "doDownLimitSpeed apply speed limit abs:$abs")
        // A cap that truncates to 0, such as from a limitPercent of 0, is skipped, and the
        // dispatcher's existing bound stays in place.
        if (abs > 0) {
            SpeedLimitController.getSpeedDispatcher()?.setDownSpeedUpperBound(abs * 1024)
        }
    }

    /**
     * The listener is registered before the caps are computed. Before any callback has arrived,
     * downSpeed and upSpeed are 0.0, so both directions are lifted rather than capped.
     */
    private fun applyLimit(config: SpeedLimitConfig) {
        SpeedLimitController.registerSpeedListener()
        val percent = config.limitPercent()
        SpeedLimitController.doDownLimitSpeed(percent)
        SpeedLimitController.doUpLimitSpeed(percent)
    }

    /**
     * Works like doDownLimitSpeed with an upload floor of 100. For example, limitPercent 0.2,
     * maxUpSpeed 2000 and upSpeed 1500 give a share of 0.75 and a cap of 400 * 1024 = 409600.
     */
    private fun doUpLimitSpeed(limitPercent: Double) {
        CloudIoLog.warn(SpeedLimitController.TAG, "doUpLimitSpeed limitPercent:$limitPercent, upSpeed:" + SpeedLimitController.upSpeed)
        // Too slow to be worth limiting: lift the upload limit
        if (SpeedLimitController.upSpeed < 100) {
            CloudIoLog.warn(SpeedLimitController.TAG, "doUpLimitSpeed restoreUpSpeed upSpeed:" + SpeedLimitController.upSpeed)
            SpeedLimitController.restoreUpSpeed()
            return
        }
        var percentUpload = 0.0
        if (SpeedLimitController.maxUpSpeed > 1) {
            percentUpload = SpeedLimitController.upSpeed / SpeedLimitController.maxUpSpeed
        }
        CloudIoLog.warn(SpeedLimitController.TAG, "doUpLimitSpeed percentUpload:$percentUpload, limitPercent:$limitPercent")
        // Already below the wanted share of the peak speed: cap just above the current speed
        if (percentUpload < limitPercent) {
            val abs = (SpeedLimitController.upSpeed + 256).toLong()
            CloudIoLog.warn(SpeedLimitController.TAG, "doUpLimitSpeed up speed limit abs:$abs")
            SpeedLimitController.getSpeedDispatcher()?.setUpSpeedUpperBound(abs * 1024)
            return
        }
        val abs = (SpeedLimitController.maxUpSpeed * limitPercent).toLong()
        CloudIoLog.warn(SpeedLimitController.TAG, "doUpLimitSpeed apply speed limit abs:$abs, maxUpSpeed:" + SpeedLimitController.maxUpSpeed)
        if (abs > 0) {
            SpeedLimitController.getSpeedDispatcher()?.setUpSpeedUpperBound(abs * 1024)
        }
    }

    /**
     * Logs and returns null when the IO client is missing; callers use ?. so their limit changes
     * then do nothing.
     */
    private fun getSpeedDispatcher(): SpeedDispatcher? {
        if (OkHttpProxy.getInstance().getIoOkHttpClient() != null) {
            return OkHttpProxy.getInstance().getIoOkHttpClient().getSpeedDispatcher()
        }
        CloudIoLog.error(SpeedLimitController.TAG, "getSpeedDispatcher ioOkHttpClient is null")
        return null
    }

    @Synchronized
    private fun registerSpeedListener() {
        try {
            if (!SpeedLimitController.speedListenerRegistered) {
                CloudIoLog.warn(SpeedLimitController.TAG, "registerSpeedListener ")
                // A null dispatcher leaves the flag false, and an exception leaves it unchanged,
                // so a later applyLimit tries again.
                SpeedLimitController.speedListenerRegistered =
                    SpeedLimitController.getSpeedDispatcher()?.registerSpeedListener(WeakSpeedListener(WeakReference<SpeedLimitController>(this)), 8, TimeUnit.SECONDS)
                        ?: false
            }
        } catch (e: Exception) {
            CloudIoLog.error(SpeedLimitController.TAG, "registerSpeedListener exception")
        }
    }

    @Synchronized
    private fun unregisterSpeedListener() {
        try {
            // A null dispatcher still clears the flag. An exception leaves it true, so the next
            // call retries.
            if (SpeedLimitController.speedListenerRegistered) {
                CloudIoLog.warn(SpeedLimitController.TAG, "unRegisterSpeedListener ")
                SpeedLimitController.getSpeedDispatcher()?.unregisterSpeedListener()
                SpeedLimitController.speedListenerRegistered = false
            }
        } catch (e: Exception) {
            CloudIoLog.error(SpeedLimitController.TAG, "unregisterSpeedListener exception")
        }
    }

    /**
     * Returns true when a config applied a limit, and reports either that config or null to
     * IoReporter.
     */
    @Synchronized
    fun checkAndLimitSpeed(): Boolean {
        CloudIoLog.warn(SpeedLimitController.TAG, "checkAndLimitSpeed ")
        var success = false
        for (config in SpeedLimitController.configs) {
            if (!config.isLimit()) {
                continue
            }
            CloudIoLog.warn(SpeedLimitController.TAG, "checkAndLimitSpeed apply $config")
            SpeedLimitController.applyLimit(config)
            success = true
            IoReporter.onNetworkChanged(true, config)
            // Only one config is applied per call, and the later ones are not asked.
            break
        }
        if (!success) {
            CloudIoLog.warn(SpeedLimitController.TAG, "checkAndLimitSpeed not isLimit")
            IoReporter.onNetworkChanged(false, null)
            SpeedLimitController.restoreToNormalSpeed()
        }
        return success
    }

    /**
     * Searches by type and returns the very instance held in configs, so changes to it affect
     * later checks; an unknown type gives null.
     */
    fun getConfig(type: String): SpeedLimitConfig? {
        for (config in SpeedLimitController.configs) {
            if (config.getType() == type) {
                return config
            }
        }
        return null
    }

    fun restoreDownSpeed() {
        SpeedLimitController.getSpeedDispatcher()?.setDownSpeedLimit(1.0)
    }

    fun restoreUpSpeed() {
        SpeedLimitController.getSpeedDispatcher()?.setUpSpeedLimit(1.0)
    }

    /**
     * Unlike resetMaxSpeed, this keeps the peaks but removes the listener until the next
     * applyLimit registers it again.
     */
    fun restoreToNormalSpeed() {
        CloudIoLog.warn(SpeedLimitController.TAG, "restoreToNormalSpeed")
        SpeedLimitController.getSpeedDispatcher()?.setDownSpeedLimit(1.0)
        SpeedLimitController.getSpeedDispatcher()?.setUpSpeedLimit(1.0)
        SpeedLimitController.unregisterSpeedListener()
    }

    override fun onTopScreenFullChanged(pkg: String, state: Boolean, foreground: Boolean) {}

    override fun onTemperatureChanged(level: Float, lowPowerMode: Boolean) {}

    override fun onPowerConsumeChanged(speed: Double, avgSpeed: Boolean) {}

    override fun onChargingStateChanged(screenOn: Boolean, userPresent: Boolean) {}

    /**
     * The previous network's peaks are cleared and both limits lifted; the next callbacks build
     * new peaks.
     */
    override fun onNetworkChanged(networkType: Int, networkExpensive: Boolean) {
        CloudIoLog.warn(SpeedLimitController.TAG, "onNetworkChanged clearMaxSpeed")
        SpeedLimitController.resetMaxSpeed()
    }

    override fun onBatteryChanged(screenCount: Int, userCount: Boolean) {}

    override fun onPowerSaveModeChanged(isTempShare: Boolean, isWorkerShare: Boolean) {}

    /**
     * The callbacks write straight into the controller's fields, and the weak reference only
     * decides whether anything happens. Each callback raises the peak to the new speed when it is
     * higher; for example, a peak of 900 and a speed of 1200 give 1200. Below that direction's
     * floor it lifts the limit at once instead of waiting for checkAndLimitSpeed.
     */
    class WeakSpeedListener(private val speedLimitControllerWeakReference: WeakReference<SpeedLimitController>) : SpeedListener {
        override fun downSpeedCallback(speed: Double, limit: Double) {
            CloudIoLog.info(SpeedLimitController.TAG, "downSpeedCallback downSpeed:$speed downLimit:$limit")
            val controller: SpeedLimitController? = speedLimitControllerWeakReference.get()
            controller?.let {
                SpeedLimitController.downSpeed = speed
                SpeedLimitController.maxDownSpeed = if (SpeedLimitController.maxDownSpeed > speed) SpeedLimitController.maxDownSpeed else speed
                CloudIoLog.info(SpeedLimitController.TAG, "downSpeedCallback maxDownSpeed:" + SpeedLimitController.maxDownSpeed)
                // Uses the same floor of 250 as doDownLimitSpeed.
                if (speed < 250) {
                    CloudIoLog.logWarning(SpeedLimitController.TAG, "downSpeedCallback speed too low,restore down speed")
                    it.restoreDownSpeed()
                }
            }
        }

        override fun upSpeedCallback(speed: Double, limit: Double) {
            CloudLog.debug(SpeedLimitController.TAG, "upSpeedCallback upSpeed:$speed upLimit:$limit")
            val controller: SpeedLimitController? = speedLimitControllerWeakReference.get()
            controller?.let {
                SpeedLimitController.upSpeed = speed
                SpeedLimitController.maxUpSpeed = if (SpeedLimitController.maxUpSpeed > speed) SpeedLimitController.maxUpSpeed else speed
                CloudIoLog.info(SpeedLimitController.TAG, "upSpeedCallback maxUpSpeed:" + SpeedLimitController.maxUpSpeed)
                // Uses the same floor of 100 as doUpLimitSpeed.
                if (speed < 100) {
                    CloudLog.warn(SpeedLimitController.TAG, "upSpeedCallback speed too low,restore up speed")
                    it.restoreUpSpeed()
                }
            }
        }
    }
}
