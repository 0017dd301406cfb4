/*
 * Keeps one push registration ID for the app and routes incoming push payloads to processors
 * registered by module or op. registerPush checks for a held ID and device support, then calls the
 * push SDK on a background thread. The SDK answers through PushCallbackHandler: on success the ID
 * is stored, persisted and handed to listeners, and on failure a network observer is attached.
 * That observer resets the retry count, so later getRegistrationId calls can start new attempts.
 * dispatchMessage reads the module and op maps filled by the register methods and falls back to
 * the default processor. All callers share the state of the single instance from getInstance.
 */
package com.heytap.cloud.push.manager

import android.content.Context
import android.text.TextUtils
import app.context.GlobalContext
import app.devicestatus.DeviceStatusDispatcher
import app.devicestatus.EnvironmentObserver
import app.environment.EnvironmentConfig
import utils.CloudLog
import thread.ThreadUtils
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.push.PushConstants.Module
import com.heytap.cloud.push.PushConstants.Op
import com.heytap.cloud.push.bean.CloudMessage
import push.PushManager
import com.heytap.mcssdk.callback.PushCallback
import com.heytap.mcssdk.mode.SptDataMessage
import com.heytap.mcssdk.mode.SubscribeResult
import java.lang.ref.WeakReference
import kv.store.CachedKvStore

class CloudPushManager private constructor() {

    /**
     * Used by dispatchMessage only when neither the module nor the op of a parsed message has a
     * processor; while null, such messages are dropped.
     */
    private var defaultProcessor: Lazy<MessageProcessor>? = null

    /**
     * Processors keyed by module string; Lazy delays creating a processor until a message first
     * needs it.
     */
    private val moduleProcessors = LinkedHashMap<String, MutableList<Lazy<MessageProcessor>>>()
    /**
     * Processors keyed by op string, consulted only when the message's module has no entry.
     */
    private val opProcessors = LinkedHashMap<String, MutableList<Lazy<MessageProcessor>>>()

    /**
     * Empty or null means not registered, which is what hasRegistrationId tests; setRegistrationId
     * never stores an empty value here.
     */
    private var registrationId: String? = ""
    /**
     * Counts registrations started by getRegistrationId; reset to 0 after each save and on a
     * network change while unregistered.
     */
    private var registerRetryCount: Int = 0

    private val pushCallback = PushCallbackHandler()

    /**
     * One-shot listeners: notifyRegistrationIdListeners calls each once with the new ID and then
     * clears the list.
     */
    private val registrationIdListeners: ArrayList<RegistrationIdListener> = ArrayList()

    fun unregisterPush() {
        if (PushManager.isSupportPush(GlobalContext.getContext())) {
            // Clearing the in-memory ID before the SDK call lets registerPush start a new
            // registration even if unRegister throws.
            registrationId = ""
            CloudLog.debug(TAG, "OPush unregister. mOPushRegistrationId = $registrationId")
            try {
                PushManager.getInstance().unRegister()
                // Persists the empty string on a background thread; that save also resets
                // registerRetryCount.
                saveRegistrationIdAsync("")
            } catch (e: Exception) {
                CloudLog.error(TAG, "OPush unregister failed. error = ${e.message}")
            }
        }
    }

    /**
     * 注册消息处理的所有入口
     */

    fun registerModuleProcessor(
        module: Module,
        processor: Lazy<MessageProcessor>
    ) {
        addModuleProcessor(module.value, processor)
    }

    private fun addModuleProcessor(
        module: String,
        processor: Lazy<MessageProcessor>
    ) {
        // A list is created on the first registration for a key; a processor already in the list
        // (by equals) is not added again.
        var list = moduleProcessors[module]
        if (list == null) {
            list = ArrayList()
            moduleProcessors[module] = list
        }
        if (!list.contains(processor)) {
            list.add(processor)
        }
    }

    fun registerOpProcessor(
        op: Op,
        processor: Lazy<MessageProcessor>
    ) {
        addOpProcessor(op.value, processor)
    }

    private fun addOpProcessor(
        op: String,
        processor: Lazy<MessageProcessor>
    ) {
        // Same create-then-deduplicate steps as addModuleProcessor.
        var list = opProcessors[op]
        if (list == null) {
            list = ArrayList()
            opProcessors[op] = list
        }
        if (!list.contains(processor)) {
            list.add(processor)
        }
    }

    fun getRegistrationId(): String? {
        // Starts a registration while the count is 0 to 3, so at most four attempts run before a
        // reset; it does not wait, and the returned value stays empty until onRegister succeeds.
        if (!hasRegistrationId() && registerRetryCount <= 3) {
            registerPush()
            registerRetryCount++
        }
        CloudLog.debug(TAG, "getOPushRegistrationId mOPushRegistrationId:$registrationId")
        return registrationId
    }

    fun registerAsync() {
        // Moves the registerPush checks off the caller's thread; the SDK call is posted again by
        // registerWithPushSdk.
        ThreadUtils.executeOnExecutor {
            registerPush()
        }
    }

    fun dispatchMessage(context: Context, message: SptDataMessage) {
        val content = message.content
        if (content != null && content.isNotEmpty()) {
            CloudLog.debug(TAG, "processMessage..." + content)
            // Log-catch messages are found by a substring match on the raw JSON, without parsing,
            // and every processor of that module gets them with a null CloudMessage.
            val module = Module.LOG_CATCH
            if (content.contains("\"action\":\"${module.value}") ) {
                CloudLog.debug(TAG, "processActionMessage module...")
                moduleProcessors[module.value]?.forEach { processor ->
                    processor.value?.process(context, content, null)
                }
            } else {
                // A null parse result drops the message. Otherwise only the first processor of a
                // list runs: module beats op, op beats default, so a message whose module has no
                // entry and whose op has two processors reaches only the first op processor.
                val cloudMessage = GsonUtil.fromJson2<CloudMessage>(content, CloudMessage::class.java)
                if (cloudMessage != null) {

                    var processor = moduleProcessors[cloudMessage.module]
                    if (processor != null && processor.isNotEmpty()) {
                        CloudLog.debug(TAG, "processModuleMessage module ==" + cloudMessage.module)
                        processor[0].value?.process(context, content, cloudMessage)
                    } else {
                        processor = opProcessors[cloudMessage.op]
                        if (processor != null && processor.isNotEmpty()) {
                            CloudLog.debug(TAG, "processOpMessage Op ==" + cloudMessage.op)
                            processor[0].value?.process(context, content, cloudMessage)
                        } else {
                            CloudLog.debug(TAG, "processMessage default $defaultProcessor")

                            defaultProcessor?.value?.process(context, content, cloudMessage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives push SDK results; only the registration and unregistration results change state.
     */
    class PushCallbackHandler : PushCallback {

        /**
         * Added to the device status dispatcher after a failed registration and removed again on
         * success.
         */
        private val networkListener = NetworkStateListener(this)

        private fun onNetworkChanged() {
            // Resetting the count lets the next getRegistrationId calls start up to four new
            // registrations; nothing registers here directly.
            if (!getInstance().hasRegistrationId()) {
                getInstance().resetRegisterRetryCount()
                CloudLog.info(TAG, "onNetworkChanged")
            }
        }

        override fun onRegister(responseCode: Int, registerID: String) {
            CloudLog.debug(TAG, "OPush onRegister responseCode = $responseCode, registerID = $registerID")
            if (responseCode == 0) {
                // A non-empty ID gets a fixed prefix; an empty ID stays empty, so
                // setRegistrationId ignores it and no listener is notified.
                val id = if (TextUtils.isEmpty(registerID)) registerID else "HeyTap-$registerID"
                CloudLog.debug(TAG, "register success. registerID = $id")
                getInstance().setRegistrationId(id)
                DeviceStatusDispatcher.getInstance(GlobalContext.getContext())
                    .removeListener(networkListener)
            } else {
                CloudLog.debug(TAG, "OPush onRegister failed. register DeviceStatusDispatcher.")
                DeviceStatusDispatcher.getInstance(GlobalContext.getContext())
                    .addListener(networkListener)
            }
        }

        override fun onUnRegister(responseCode: Int) {
            CloudLog.debug(TAG, "OPush onUnRegister i = $responseCode")
            // Code -2 triggers up to three retries: the shared counter goes 0, 1, 2 before each
            // retry, and a fourth -2 or any other code resets it to 0.
            if (responseCode == -2) {
                if (unregisterRetryCount++ < 3) {
                    getInstance().unregisterPush()
                    return
                }
            }
            unregisterRetryCount = 0
        }

        override fun onSetPushTime(responseCode: Int, pushTime: String?) {}

        override fun onGetPushStatus(i: Int, i1: Int) {}

        override fun onGetNotificationStatus(i: Int, i1: Int) {}

        override fun onGetTags(i: Int, list: List<SubscribeResult>?) {}

        override fun onGetAliases(i: Int, list: List<SubscribeResult>?) {}

        override fun onSetTags(i: Int, list: List<SubscribeResult>?) {}

        override fun onUnsetTags(i: Int, list: List<SubscribeResult>?) {}

        override fun onSetAliases(id: Int, list: List<SubscribeResult>?) {
            if (CloudLog.isDebug) {
                CloudLog.debug(TAG, "OPush onSetAliases error id = $id, list = $list")
            }
        }

        override fun onUnsetAliases(i: Int, list: List<SubscribeResult>?) {}

        override fun onSetUserAccounts(i: Int, list: List<SubscribeResult>?) {}

        override fun onUnsetUserAccounts(i: Int, list: List<SubscribeResult>?) {}

        override fun onGetUserAccounts(i: Int, list: List<SubscribeResult>?) {}

        private class NetworkStateListener(pushCallbackHandler: PushCallbackHandler) :
            EnvironmentObserver {
            /**
             * Held weakly, so this listener by itself does not keep the handler alive.
             */
            private val mhandler: WeakReference<PushCallbackHandler> = WeakReference(pushCallbackHandler)

            /**
             * Both arguments are ignored; the handler re-checks the registration state itself.
             */
            override fun onNetworkChanged(i: Int, networkConnected: Boolean) {
                mhandler.get()?.onNetworkChanged()
            }

            override fun onPowerConsumeChanged(i: Double, b: Boolean) {

            }

            override fun onBatteryChanged(
                environmentKeys: Int,
                environmentStateInfo: Boolean
            ) {
            }

            override fun onTemperatureChanged(i: Float, b: Boolean) {}

            override fun onTopScreenFullChanged(s: String, b: Boolean, b1: Boolean) {}

            override fun onChargingStateChanged(a: Boolean, b: Boolean) {}

            override fun onPowerSaveModeChanged(a: Boolean, b: Boolean) {}

        }
    }

    fun registerPush() {
        // Returns early while an ID is held; devices without push support only log an error.
        if (hasRegistrationId()) {
            CloudLog.info(TAG, "already register push id : ${registrationId}")
            return
        }
        if (PushManager.isSupportPush(GlobalContext.getContext())) {
            registerWithPushSdk()
        } else {
            CloudLog.error(TAG, "register not support push")
        }
    }

    private fun registerWithPushSdk() {
        CloudLog.warn(TAG, "callPushSdkRegister")
        // Posts the SDK call to a background thread; its result arrives later on pushCallback.
        ThreadUtils.execute { registerPushSdkNow(this) }
    }

    private fun hasRegistrationId(): Boolean {
        return !TextUtils.isEmpty(registrationId)
    }

    /**
     * Synchronized on the manager, so listeners are called and the list cleared as one step.
     */
    @Synchronized
    private fun notifyRegistrationIdListeners() {
        if (!registrationIdListeners.isEmpty()) {
            registrationIdListeners.forEach {
                it.onRegistrationId(registrationId!!)
            }
            registrationIdListeners.clear()
        }
    }

    private fun resetRegisterRetryCount() {
        registerRetryCount = 0
    }

    fun setDefaultProcessor(defaultProcessor: Lazy<MessageProcessor>) {
        this.defaultProcessor = defaultProcessor
    }

    /**
     * Empty or null IDs are ignored, so a blank result never overwrites a stored ID; a new ID is
     * saved asynchronously and then passed to waiting listeners.
     */
    fun setRegistrationId(registrationId: String?) {
        if (!TextUtils.isEmpty(registrationId)) {
            this.registrationId = registrationId
            saveRegistrationIdAsync(this.registrationId)
            notifyRegistrationIdListeners()
        }
    }

    private fun saveRegistrationIdAsync(
        registrationId: String?
    ) {
        ThreadUtils.execute {
            saveRegistrationId(registrationId, this)
        }
    }

    companion object {

        private const val TAG = "CloudPushManager"

        /**
         * Kept in the companion object, so the count is shared by every handler instance.
         */
        private var unregisterRetryCount = 0

        /**
         * Built on the first getInstance call; synchronized mode gives concurrent first callers
         * the same manager.
         */
        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CloudPushManager()
        }

        fun getInstance(): CloudPushManager {
            return instanceLazy.value
        }

        private fun registerPushSdkNow(it : CloudPushManager) {
            CloudLog.debug(TAG, "OPush register. RELEASE_BUILD = " + EnvironmentConfig.isReleaseEnvironment())
            try {
                // Release and pre environments use the release key pair; every other environment
                // uses the debug pair.
                if (EnvironmentConfig.isReleaseEnvironment() ||
                    EnvironmentConfig.isPreEnvironment()) {
                    CloudLog.debug(TAG, "cloud register. release")
                    PushManager.getInstance().register(GlobalContext.getContext(),
                        "YOUR_RELEASE_APP_KEY",
                        "YOUR_RELEASE_APP_SECRET",
                        it.pushCallback)
                } else {
                    CloudLog.debug(TAG, "cloud register. debug")
                    PushManager.getInstance().register(GlobalContext.getContext(),
                        "YOUR_DEBUG_APP_KEY",
                        "YOUR_DEBUG_APP_SECRET",
                        it.pushCallback)
                }
            } catch (e: Exception) {
                // Failures are only logged and leave registerRetryCount unchanged, so
                // getRegistrationId may try again.
                CloudLog.error(TAG, "OPush register failed. error = ${e.message}")
            }

        }

        private fun saveRegistrationId(
            registrationId: String?,
            cloudPushManager: CloudPushManager
        ) {
            // Written under a fixed key; the retry count is reset after every save, including the
            // empty save from unregisterPush.
            CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_preferences")
                .putString("OCLOUD-REGISTRATION-ID", registrationId)
            cloudPushManager.registerRetryCount = 0
        }
    }
}
