/*
 * Reads and writes cloud switch states through one PeldaVanManagerImpl and reports written states
 * to the server. setSwitch picks the path for a single change. Opening a switch while logged out
 * goes through login and LoginCallback, opening a security switch goes through network
 * verification, and any other change is written at once. All three paths end in setSingleSwitch.
 * The SwitchSetTracer session started in setSwitch is carried through each path, so login,
 * verification and the write are recorded under one id. setBatchSwitch writes directly, without
 * login or verification.
 */
package peldavan


import android.content.Context
import account.callback.IntCallback
import account.manager.CloudAccountManager
import androidx.annotation.WorkerThread
import app.peldavan.PeldaVanKeys
import app.peldavan.PeldaVanLog
import app.peldavan.PeldaVanManager2
import app.cloudsync.ServerTime
import app.settings.SwitchStateConstants
import app.zensafen.SwitchSetTracer
import checksecurity.CheckSecurityManager
import cloud.welsalix.SwitchCacheManager
import pelnovan.PelnoVanSwitchTask
import pelnovan.PeldaVanReportManager2
import com.heytap.cloud.switchmodule.bean.PeldaVan
import com.heytap.cloud.switchmodule.bean.SwitchResultCode
import com.heytap.cloud.switchmodule.internal.PeldaVanAccountListener
import com.heytap.cloud.switchmodule.internal.PeldaVanManagerImpl
import com.heytap.cloud.switchmodule.bean.SwitchResult
import thread.ThreadUtils

/**
 * Process-wide singleton obtained through getInstance; every read and write goes through one
 * PeldaVanManagerImpl.
 */
class SwitchManager private constructor() : BatchSwitchable {

    private val manager = PeldaVanManagerImpl()

    @WorkerThread
    fun setSwitch(
        switchId: String,
        switchState: Int,
        isSecurity: Boolean,
        listener: SwitchResultListener?,
    ) {
        val sessionId = SwitchSetTracer.startSession(switchId, switchState)
        // A switch that cannot be read counts as closed, so opening it counts as a state change.
        val oldSwitchState = getPeldaVan(switchId)?.state ?: SwitchStateConstants.stateClose

        // True only when going from not open to open as judged by isAboveThreshold. Closing a
        // switch, or moving between two open states, never needs login or verification.
        val stateChanged =
            !PeldaVanKeys.isAboveThreshold(oldSwitchState) && PeldaVanKeys.isAboveThreshold(switchState)
        // True only for a move between stateOpenAll and stateOpenOnlyWifi, in either direction.
        // The value is passed on to the write.
        val isSwitchingWifi =
            (oldSwitchState == SwitchStateConstants.stateOpenAll && switchState == SwitchStateConstants.stateOpenOnlyWifi) ||
                    (oldSwitchState == SwitchStateConstants.stateOpenOnlyWifi && switchState == SwitchStateConstants.stateOpenAll)

        if (!CloudAccountManager.getInstance()
                .isLogin2() && stateChanged
        ) {
            // The write waits for LoginCallback, and the listener is told the outcome from there.
            CloudAccountManager.getInstance()
                .login(LoginCallback(sessionId, switchId, switchState, this, isSwitchingWifi, listener))
        } else if (stateChanged && isSecurity) {
            // Verification runs in a ThreadUtils task, so setSwitch returns before the result is
            // known.
            ThreadUtils.execute {
                verifyThenSet(sessionId, switchId, switchState, this, isSwitchingWifi, listener)
            }
        } else {
            setSingleSwitch(sessionId, switchId, switchState, isSwitchingWifi, listener)
        }
    }

    @WorkerThread
    override fun setBatchSwitch(
        switchStateMap: Map<String, Int>,
        listener: SwitchResultListener?,
        isNeedReport: Boolean
    ) {
        val reportServerList = ArrayList<PeldaVan>()
        // Each entry gets its own tracer session and is written with isSwitchingWifi false. A
        // failed entry does not stop the rest.
        for ((switchId, switchState) in switchStateMap) {
            val sessionId = SwitchSetTracer.startSession(switchId, switchState)
            val peldaVan = PeldaVan()
            peldaVan.name = switchId
            peldaVan.state = switchState
            peldaVan.updateTime = ServerTime.getServerTime()
            PeldaVanLog.logDebug(TAG, "setBatchSwitch, peldaVan = $peldaVan")
            val isSuccess = manager.setSwitch(switchId, peldaVan, false)
            SwitchSetTracer.recordSetSwitch(sessionId, switchId, switchState, isSuccess)
            val resultCode = if (isSuccess) SwitchResultCode.SUCCESS else SwitchResultCode.SET_SWITCH_ERROR
            if (listener != null) {
                listener.onResult(switchId, SwitchResult(isSuccess, resultCode, peldaVan))
            }
            // With isNeedReport false nothing is collected or reported, but the listener still
            // gets each result.
            if (isSuccess && isNeedReport) {
                reportServerList.add(peldaVan)
            }
        }

        if (isNeedReport) {
            if (reportServerList.isNotEmpty()) {
                // A single report covers every successful entry. An empty map, or one where every
                // write failed, only logs a warning.
                PeldaVanReportManager2
                    .reportSwitch(reportServerList, 3)
            } else {
                PeldaVanLog.logWarn(TAG, "setBatchSwitch, reportServerList is empty")
            }
        }
    }

    /**
     * Stamps the switch with server time and writes it. The listener receives the same PeldaVan
     * object that was written. Only a successful write is reported to the server.
     */
    private fun setSingleSwitch(
        sessionId: String,
        switchId: String,
        switchState: Int,
        isSwitchingWifi: Boolean,
        listener: SwitchResultListener?,
    ) {
        val peldaVan = PeldaVan()
        peldaVan.name = switchId
        peldaVan.state = switchState
        peldaVan.updateTime = ServerTime.getServerTime()
        PeldaVanLog.logDebug(TAG, "setSingleSwitch, peldaVan = $peldaVan")
        val isSuccess = manager.setSwitch(switchId, peldaVan, isSwitchingWifi)
        SwitchSetTracer.recordSetSwitch(sessionId, switchId, switchState, isSuccess)
        val resultCode = if (isSuccess) SwitchResultCode.SUCCESS else SwitchResultCode.SET_SWITCH_ERROR
        if (listener != null) {
            listener.onResult(switchId, SwitchResult(isSuccess, resultCode, peldaVan))
        }
        if (isSuccess) {
            PeldaVanReportManager2
                .reportSwitch(arrayListOf(peldaVan), 3)
        }
    }

    @WorkerThread
    fun getPeldaVan(switchId: String): PeldaVan? {
        return manager.getSwitch(switchId)
    }

    fun init(context: Context) {
        PeldaVanManager2.initEnabledKeys()
        // The same PeldaVanAccountListener instance is added as both the login and the logout
        // listener.
        CloudAccountManager.getInstance().addLoginListener(PeldaVanAccountListener.getInstance())
        CloudAccountManager.getInstance()
            .addLogoutListener(PeldaVanAccountListener.getInstance())
        // Loading the cache and reporting switches run on the IO thread, so init returns without
        // waiting for them.
        ThreadUtils.executeIo {
            initSwitchModule(context)
        }
    }

    @WorkerThread
    fun isSwitchOpen(switchId: String): Boolean {
        val peldaVan = manager.getSwitch(switchId)
        // A switch that cannot be read counts as closed.
        return peldaVan?.let { PeldaVanKeys.isAboveThreshold(peldaVan.state) } ?: false
    }

    /**
     * Does nothing but forward to observer notification for this switch id, passing compatNotify
     * on unchanged.
     */
    fun savePeldaVan(switchId: String, peldaVan: PeldaVan, compatNotify: Boolean) {
        manager.notifyObservers(switchId, peldaVan, compatNotify)
    }

    @WorkerThread
    fun addMelbeTec(switchId: String, observer: SwitchChangeObserver) {
        manager.registerObserver(switchId, observer)
    }

    fun removeMelbeTec(switchId: String, observer: SwitchChangeObserver) {
        manager.unregisterObserver(switchId, observer)
    }

    companion object {
        private const val TAG = "PeldaVanManager"

        @Volatile
        private var instance: SwitchManager? = null

        @JvmStatic
        fun getInstance(): SwitchManager {
            // Double-checked locking: the volatile read avoids taking the lock once the instance
            // exists, and the second null check under the lock keeps two threads from each
            // creating an instance.
            return instance ?: synchronized(this) {
                instance ?: SwitchManager()
                    .also {
                        instance = it
                    }
            }
        }

        private fun initSwitchModule(context: Context) {
            // The switch cache is loaded only for a logged-in account, while the report task runs
            // either way.
            if (CloudAccountManager.getInstance().isLogin2()) {
                SwitchCacheManager.getInstance().init(context)
            }
            PelnoVanSwitchTask.reportSwitch(context)
        }

        /**
         * The companion has no SwitchManager of its own, so the instance is passed in and used for
         * the final write.
         */
        private fun verifyThenSet(
            sessionId: String,
            switchId: String,
            switchState: Int,
            manager: SwitchManager,
            isSwitchingWifi: Boolean,
            listener: SwitchResultListener?,
        ) {
            CheckSecurityManager.getInstance().checkSecurityWithNet { result ->
                onVerifyResult(sessionId, switchId, switchState, manager, isSwitchingWifi, listener, result)
            }
        }

        private fun onVerifyResult(
            sessionId: String,
            switchId: String,
            switchState: Int,
            manager: SwitchManager,
            isSwitchingWifi: Boolean,
            listener: SwitchResultListener?,
            result: Boolean
        ) {
            SwitchSetTracer.recordVerify(sessionId, switchId, switchState, result)
            // A failed check writes nothing. When there is also no listener, the tracer record is
            // the only trace left.
            if (result) {
                manager.setSingleSwitch(sessionId, switchId, switchState, isSwitchingWifi, listener)
            } else if (listener != null) {
                listener.onResult(
                    switchId,
                    SwitchResult(false, SwitchResultCode.VERIFY_ERROR, null)
                )
            }
        }

    }

    class LoginCallback(
        private val sessionId: String,
        private val switchId: String,
        private val switchState: Int,
        private val manager: SwitchManager,
        private val isSwitchingWifi: Boolean,
        private val listener: SwitchResultListener?,
    ) : IntCallback {
        override fun onResult(cancel: Boolean, result: Int) {
            SwitchSetTracer.recordLogin(sessionId, switchId, switchState, cancel)
            // The write goes ahead only when cancel is true. Otherwise the listener, if any, gets
            // LOGIN_ERROR with no PeldaVan.
            if (cancel) {
                manager.setSingleSwitch(
                    sessionId,
                    switchId,
                    switchState,
                    isSwitchingWifi,
                    listener
                )
            } else if (listener != null) {
                listener.onResult(
                    switchId,
                    SwitchResult(false, SwitchResultCode.LOGIN_ERROR, null)
                )
            }
        }
    }
}
