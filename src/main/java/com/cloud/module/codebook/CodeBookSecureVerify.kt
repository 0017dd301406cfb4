/*
 * Drives the secure-password checks that gate CodeBook sync, on one shared instance.
 * Password-state events from PasswordManager turn off the CodeBook auto-sync switch, clear partial
 * KMS data and set reset flags. Verify results start the KMS SDK, whose listener reports back
 * through ItemListener entries and through request codes sent to the observer held by
 * CodeBookObserverManager. The SyncSwitchView overrides mostly set or read flags, and handleIntent
 * later acts on the flags still pending. Work that touches the switch or the SDK lifecycle is
 * posted to the main thread when it is called from a worker thread.
 */
package com.cloud.module.codebook

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import account.manager.CloudAccountManager
import codebook.sync.CodeBookSyncAgent
import api.CloudApi
import app.callback2.ItemListener
import app.callback2.SyncSwitchView
import com.cloud.framework.agent.common.AgentManager
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.sync.module.constants.SyncModuleType
import app.config3.AppConstants
import com.cloud.base.commonsdk.baseutils.DeviceUtils
import appcontext.CloudGlobalContext
import java.lang.ref.WeakReference
import app.kms.sdk.KmsSdk
import app.kms.sdk.KmsSdkListener
import utils.CloudLog
import sync.module.SyncModuleConfigManager
import app.netrequest.RequestExecutor
import secure.password.PasswordManager
import secure.password.PasswordManager.StateListener
import secure.password.PasswordPreferences
import secure.password.VerifyListener
import thread.ThreadUtils

/**
 * 安全密码（Secure Password）校验封装。
 *
 * 职责：
 *  - 初始化 OMKM SDK
 *  - 根据安全密码状态控制 CodeBook 自动同步开关
 *  - 若安全密码被修改，则清理 SDK 数据并更新 UI 状态
 */
class CodeBookSecureVerify private constructor() : SyncSwitchView, StateListener, VerifyListener {

    companion object {
        private const val TAG = "CodeBookSecureVerify"

        /**
         * Created on first access under a lock; the constructor is private, so this is the only
         * instance and the init block registers with PasswordManager just once.
         */
        val instance: CodeBookSecureVerify by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CodeBookSecureVerify()
        }
    }

    /**
     * Weak so that this object does not keep the CodeBook agent alive; getVerifyView fills it
     * again after it is cleared.
     */
    private var viewRef: WeakReference<CodeBookSyncAgent>? = null
    /**
     * Set by isPaused from the server query and returned by hasPermission.
     */
    private var hasCodeBookData: Boolean = false // Flag: whether CodeBook data exists.
    /**
     * Set by updateUiFlag when the reset sponsor is 5; read by resumeBackup and stopBackup.
     */
    private var isChangePassWordSponsor: Boolean = false
    private var isPushPasswordReset: Boolean = false // Flag: whether push init secure password reset
    private var isPrivateSafeReset: Boolean = false // whether private safe init secure password reset
    /**
     * True once a reset asks for the verify dialog; showError re-verifies only while it is set,
     * and startBackup clears it.
     */
    private var pdResetDialogShown: Boolean = false
    /**
     * Set through setNotificationVisible and used once by changeAutoSyncStateIfNecessary, which
     * clears it.
     */
    private var ignoreAutoSyncSwitch: Boolean = false
    private var needShowVerifySecure: Boolean = false // whether need show verified secure dialog
    /**
     * Set when re-verification is put off for a private-safe reset; the KMS result callback clears
     * it.
     */
    private var reVerifyRequired: Boolean = false
    /**
     * Password version stored at the last successful check and compared by
     * isLegalVerifyPasswordVersion.
     */
    private var verifyPasswordVersion: String = ""

    /**
     * Set by setWifiOnly and returned by isEnabled.
     */
    private var secureVerifyFlag = false

    /**
     * addListener keeps out duplicates; entries are told when SDK init ends and are given error
     * codes.
     */
    private val listeners: MutableList<ItemListener> = ArrayList()

    init {
        val manager = PasswordManager.getInstance()
        manager.addStateListener(this)
    }

    private fun setVerifyPasswordVersion(verifyPasswordVersion: String) {
        this.verifyPasswordVersion = verifyPasswordVersion
    }

    private fun setPdResetDialogShown(pdResetDialogShown: Boolean) {
        this.pdResetDialogShown = pdResetDialogShown
    }

    private fun setPrivateSafeReset(enable: Boolean) {
        isPrivateSafeReset = enable
    }

    /**
     * Acts only when the switch was on before the reset: it clears the reset flags, then sets them
     * by sponsor code. Example: sponsor 1 with a view present sets both pdResetDialogShown and
     * isPrivateSafeReset, while sponsor 3 sets only isPushPasswordReset. Without a view, only the
     * clearing and the sponsor-5 flag apply. With the switch off, every flag keeps its old value.
     */
    private fun updateUiFlag(changePassWordSponsor: Int, switchOpenBeforeReset: Boolean) {
        val view = getVerifyView()
        if (switchOpenBeforeReset) {
            resetFlags()
            if (changePassWordSponsor == 5) {
                setChangePassWordSponsor(true)
            }
            if (view != null) {
                CloudLog.info(TAG, "setUIFlag changePassWordSponsor：$changePassWordSponsor")

                if (changePassWordSponsor == 0 || changePassWordSponsor == 1) {
                    setPdResetDialogShown(true)
                    CloudLog.info(TAG, "onSecurePdReset PdResetAndDialogShow")
                }

                if (changePassWordSponsor == 3) {
                    setPushPasswordReset(true)
                    CloudLog.info(TAG, "onSecurePdReset  by Push")
                }

                if (changePassWordSponsor == 1) {
                    setPrivateSafeReset(true)
                    CloudLog.info(TAG, "onSecurePdReset by PrivateSafe")
                }

                // Nothing is shown here; this only logs when no dialog flag was set.
                if (!pdResetDialogShown) {
                    CloudLog.info(TAG, "show SecureVerify")
                }
            }
        }
    }

    /**
     * Clears the sponsor, push and private-safe flags; pdResetDialogShown is left as it is.
     */
    private fun resetFlags() {
        setChangePassWordSponsor(false)
        setPushPasswordReset(false)
        setPrivateSafeReset(false)
    }

    private fun setReVerifyRequired(required: Boolean) {
        this.reVerifyRequired = required
    }

    /**
     * A private-safe reset puts the check off by setting reVerifyRequired instead of starting the
     * SDK.
     */
    private fun reVerifySecureCode(phone: String, phoneArea: String) {
        if (!isCodeBookEnabled) {
            return
        }
        CloudLog.info(TAG, "onReVerifySecureCode")
        if (isPrivateSafeReset) {
            setReVerifyRequired(true)
            return
        }

        initOmkm(phone, phoneArea)
    }

    /**
     * Read from preferences on each call, so it reflects a version blanked by a sponsor-5 reset.
     */
    fun getPasswordVersion(): String {
        return PasswordPreferences.getPasswordVersion(CloudGlobalContext.get())
    }

    /**
     * Returns false until a version has been stored, and after that only when it matches the
     * version in PasswordPreferences.
     */
    fun isLegalVerifyPasswordVersion(): Boolean {
        val passwordVersion = getPasswordVersion()
        val isLegal = !TextUtils.isEmpty(verifyPasswordVersion) && verifyPasswordVersion == passwordVersion
        CloudLog.info(TAG, "isLegalVerifyPassWordVersion:$isLegal")
        return isLegal
    }

    /*
     * 设备是否设置了安全锁屏
     */
    fun isDeviceSecure(): Boolean {
        // Returns false when the context or KeyguardManager is unavailable, so a missing service
        // counts as no secure lock.
        val context = CloudGlobalContext.get()
        if (context != null) {
            val keyguardManager = context.getSystemService(KeyguardManager::class.java)
            if (keyguardManager != null && keyguardManager.isDeviceSecure) {
                return true
            }
        }
        return false
    }

    private fun getGuid(): String {
        return DeviceUtils.getGUID(CloudGlobalContext.get())
    }

    private fun getOldToken(): String {
        return CloudAccountManager.getInstance().oldToken
    }

    /*
     * 监听安全密码 SDK 密码被重置事件
     */
    override fun onStateChanged(changePassWordSponsor: Int) {
        CloudLog.info(TAG, "onSecurePdReset  changePassWordSponsor:$changePassWordSponsor")

        // The reset handling changes the switch and SDK data, so a call from a worker thread is
        // posted to the main thread.
        runWhenReady(Runnable { onPasswordChangeRun(this@CodeBookSecureVerify, changePassWordSponsor) })
    }

    /*
     * 安全密码SDK 校验成功回调
     */
    override fun onVerifyResult(phone: String, phoneArea: String, verified: Int) {
        // Returns when verified is 1. For any other value, the current password version is stored
        // before the SDK starts, so isLegalVerifyPasswordVersion can match it later.
        val codeBookEnable = isCodeBookEnabled
        if (!codeBookEnable || verified == 1) {
            return
        }

        CloudLog.info(TAG, "codebook onSecureCheckSuccess")

        val context = CloudGlobalContext.get()
        val passwordVersion = PasswordPreferences.getPasswordVersion(context)
        setVerifyPasswordVersion(passwordVersion)

        initOmkm(phone, phoneArea)
    }

    /*
     * 安全密码SDK 校验失败回调
     */
    override fun onVerifyReset() {
        // Only logs; no flag or SDK state changes.
        CloudLog.info(TAG, "codebook onSecureCheckFail")
    }

    /*
     * 安全密码创建完成回调
     */
    override fun onLevelChanged(result: Int) {
        // Result 0 marks the verify prompt as pending for handleIntent and sets the manager's
        // level to -1.
        if (result == 0) {
            setNeedShowVerifySecure(true)
            PasswordManager.getInstance().setCurrentLevel(-1)
        }
    }

    /*
     * 初始化OMKM SDK
     */
    private fun initOmkm(phone: String, phoneArea: String) {
        runWhenReady(Runnable {
            runInit(
                this@CodeBookSecureVerify,
                phone,
                phoneArea
            )
        })
    }

    /*
     * 参数齐全时初始化 SDK，否则直接回调初始化失败
     */
    private fun runInit(
        `this`: CodeBookSecureVerify,
        phone: String,
        phoneArea: String
    ) {
        // All five values must be non-empty. Otherwise the listener gets failure -2 directly,
        // which goes through dealInitError and still schedules SDK destroy.
        val token = `this`.getOldToken()
        val guid = `this`.getGuid()
        val passwordVersion = `this`.getPasswordVersion()
        val isLegal = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phoneArea) &&
                !TextUtils.isEmpty(token) && !TextUtils.isEmpty(guid) && !TextUtils.isEmpty(passwordVersion)
        CloudLog.info(TAG, "Omkm :init legal:$isLegal")
        if (isLegal) {
            try {
                // Observer code 1 is sent before the request. If reqKmsInstance throws, code 2 is
                // sent and the same -2 failure path runs.
                `this`.notifyVerifyStarted()
                CloudLog.info(TAG, "Omkm:init start")
                KmsSdk.reqKmsInstance(
                    CloudGlobalContext.get(),
                    phone,
                    passwordVersion,
                    phoneArea,
                    guid,
                    token,
                    `this`.mListener
                )
                CloudLog.info(TAG, "Omkm:init finish")
            } catch (e: Exception) {
                CloudLog.error(TAG, "Omkm:init Exception:$e")
                `this`.notifyAuthFinished()
                `this`.mListener.onInstanceResult(false, -2)
            }
        } else {
            `this`.mListener.onInstanceResult(false, -2)
        }
    }

    /*
     * 初始化OMKMSDK验证结果回调
     */
    private val mListener: KmsSdkListener = object : KmsSdkListener {
        // Sends observer code 3 with the phone in the intent. The user's code comes back through
        // showMessage, and finishBackup asks for a resend.
        override fun onSmsCode(phone: String) {
            CloudLog.info(TAG, "Omkm: onSmsCodeRequired  phone==$phone")

            notifyAuthFinished()
            notifyPhoneRequired(phone)
        }

        // On success the agent opens lock-screen verification, and on failure dealInitError
        // reports the code. In both cases reVerifyRequired is cleared and SDK destroy is
        // scheduled, which happens only while the module is enabled.
        override fun onInstanceResult(success: Boolean, errorCode: Int) {
            CloudLog.info(TAG, "Omkm: onInitComplete:$success errorCode:$errorCode")
            notifyListenersSuccess()
            notifyAuthFinished()

            if (success) {
                startLockScreenVerify()
            } else {
                dealInitError(errorCode)
            }

            setReVerifyRequired(false)
            scheduleDestroy()
        }

        // Error codes go to every listener through onProgress; code 5201 also sends observer code
        // 1 again.
        override fun onError(errorCode: Int) {
            CloudLog.info(TAG, "Omkm: onSmsCodeResponse==$errorCode")

            notifyAuthFinished()
            notifyListenersCode(errorCode)

            if (5201 == errorCode) {
                notifyVerifyStarted()
            }
        }
    }

    private fun getAutoSyncState(): Int {
        // Default should be disabled.
        val v = getVerifyView()
        return if (v != null) v.getSwitchState() else 0
    }

    private fun tellCodeBookAutoSyncState(autoSyncState: Int) {
        val v = getVerifyView()
        if (v != null) {
            CloudLog.info(TAG, "tellCodeBookAutoSyncState state:$autoSyncState")
            v.sendSwitchState(autoSyncState)
        }
    }

    /*
     * 优先使用缓存的 CodeBook 代理，否则从 AgentManager 获取并缓存
     */
    private fun getVerifyView(): CodeBookSyncAgent? {
        // Uses the cached agent while it is alive. Otherwise it looks the agent up by the name
        // codebook and caches it, returning null when that agent is missing or of another type.
        if (viewRef != null && viewRef!!.get() != null) {
            return viewRef!!.get()
        }

        val agent = AgentManager.getAgent("codebook")
        if (agent is CodeBookSyncAgent) {
            viewRef = WeakReference(agent)
            return viewRef!!.get()
        }
        return null
    }

    private fun runWhenReady(runnable: Runnable?) {
        if (runnable == null) {
            return
        }

        // Worker-thread calls are posted to the main thread and run later, while calls from any
        // other thread run before this returns. The runnable can therefore run before or after the
        // caller goes on.
        if (ThreadUtils.isWorkerThread) {
            ThreadUtils.postToMainThread(runnable)
        } else {
            runnable.run()
        }
    }

    private fun setCodeBookAutoSyncEnabled(enabled: Boolean, runnable: Runnable) {
        val v = getVerifyView()
        if (v != null) {
            CloudLog.info(TAG, "setCodeBookAutoSyncEnabled  enabled:$enabled")
            // The runnable is handed to the agent together with the change;
            // switchOpenBeforePdReset uses it to send the switch state back.
            v.setAutoSyncEnabled(enabled, runnable)
        }
    }

    /**
     * Clears the dialog flag, so a later showError does not re-verify.
     */
    override fun startBackup() {
        if (!isCodeBookEnabled) {
            return
        }

        setPdResetDialogShown(false)
    }

    override fun resumeBackup() {
        CloudLog.info(TAG, "onVerifySecureCodeDialogShowByPdReset")
        if (!isCodeBookEnabled) {
            return
        }

        // Only a sponsor-5 or push reset marks the dialog as shown here.
        if (isChangePassWordSponsor || isPushPasswordReset) {
            setPdResetDialogShown(true)
        }
    }

    override fun stopBackup() {
        if (!isCodeBookEnabled) {
            return
        }

        // Unlike resumeBackup, this marks the dialog only when the switch is currently off.
        val switchOpenBeforReset = isBackingUp()
        CloudLog.info(
            TAG,
            "onVerifySecureCodeDialogShowByNotification  CodeBookAutoSyncSwitchOpen:"
                    + switchOpenBeforReset
        )
        if (!switchOpenBeforReset && (isChangePassWordSponsor || isPushPasswordReset)) {
            setPdResetDialogShown(true)
        }
    }

    override fun finishBackup() {
        CloudLog.info(TAG, "Omkm: resendSMS")
        KmsSdk.resendSmsCode()
    }

    private fun setChangePassWordSponsor(changePassWordSponsor: Boolean) {
        isChangePassWordSponsor = changePassWordSponsor
    }

    private fun setPushPasswordReset(enable: Boolean) {
        isPushPasswordReset = enable
    }

    private fun notifyVerifyStarted() {
        // Observer codes are sent only when an observer is registered; otherwise they are dropped.
        val observer = CodeBookObserverManager.instance.observer

        observer?.onActivityResult(
            1,
            null
        )
    }

    private fun notifyAuthFinished() {
        val observer = CodeBookObserverManager.instance.observer

        observer?.onActivityResult(
            2,
            null
        )
    }

    /*
     * 广播需要短信验证事件
     */
    private fun notifyPhoneRequired(phone: String?) {
        val intent = Intent()
        intent.putExtra("phone", phone)

        val observer = CodeBookObserverManager.instance.observer

        observer?.onActivityResult(
            3,
            intent
        )
    }

    /*
     * 通知前端显示安全密码修改错误
     */
    private fun showSecureSDKVerifyFail() {
        // Shows the failure by asking the agent to refresh through requestPeldaVanRefresh; nothing
        // happens when there is no agent.
        val v = getVerifyView()
        if (v != null) {
            CloudLog.info(TAG, "showSecureSDKVerifyFail")
            v.requestPeldaVanRefresh()
        }
    }

    private fun setNeedShowVerifySecure(needShowVerifySecure: Boolean) {
        CloudLog.info(TAG, "setNeedShowVerifySecure enable:$needShowVerifySecure")
        this@CodeBookSecureVerify.needShowVerifySecure = needShowVerifySecure
    }

    /*
     * 锁屏下SDK初始化成功抛与UI交互事件
     */
    private fun startLockScreenVerify() {
        jumpToLockScreenVerify()
    }

    private fun jumpToLockScreenVerify(){
        CloudLog.info(TAG, "try jump To CodeBook Verify LockScreen")
        val view = getVerifyView()
        if (view != null) {
            view.jumpToSecureVerify()
        }
    }

    /**
     * Skipped when CodeBook sync is disabled, in which case the SDK instance is not destroyed
     * here.
     */
    private fun scheduleDestroy() {
        if (!isCodeBookEnabled) {
            return
        }

        runWhenReady(Runnable {
            doDestroy()
        })
    }

    private fun setHasCodeBookData(hasCodeBookData: Boolean) {
        this.hasCodeBookData = hasCodeBookData
    }

    private fun clearBeforeReset() {
        // Clears only partial SDK data; the returned code is logged and not acted on.
        val errorCode = KmsSdk.clearPartialData(CloudGlobalContext.get())
        CloudLog.info(TAG, "Omkm:clearBeforeReset  errorCode$errorCode")
    }

    /**
     * Stores the SMS-code failure flag; handleIntent retries the SMS prompt and clears it.
     */
    override fun setBackupEnabled(enabled: Boolean) {
        this.omkmSmsCodeFailed = enabled
    }

    /**
     * Always stores the current version as verified, but re-runs verification only while the reset
     * dialog flag is set.
     */
    override fun showError(phone: String, phoneArea: String) {
        if (!isCodeBookEnabled) {
            return
        }

        CloudLog.info(TAG, "onVerifySecureCodeSucess")
        setVerifyPasswordVersion(getPasswordVersion())

        if (pdResetDialogShown) {
            reVerifySecureCode(phone, phoneArea)
        }
    }

    /*
     * 查询云端是否有 CodeBook 数据
     */
    private fun hasCodeBookData(context: Context?): Boolean {
        // Offline returns false without a request. Otherwise the request runs and its response is
        // read directly, so isPaused waits for it.
        if (!NetworkUtil.isNetworkConnected(context)) {
            return false
        }

        val response =
            RequestExecutor.execute(
                RequestExecutor.createDefaultService(CloudApi::class.java)
                    .codeBookHasData()
            )
        if (response.isSucceed) {
            CloudLog.info(TAG, "codebookHasData:" + response.data)
            return response.data
        }

        return false
    }

    /*
     * SDK初始化失败抛与UI交互事件
     */
    private fun dealInitError(errorCode: Int) {
        // Codes 5050, 1029 and 1028 are only logged, and 5206 also goes to the listeners. Any
        // other code, such as -2 from runInit, matches no branch. Every code then ends in
        // showSecureSDKVerifyFail.
        when (errorCode) {
            5050 -> CloudLog.info(
                TAG,
                "dealOmKsInitError -->安全密码错误"
            )

            1029 -> CloudLog.info(
                TAG,
                "dealOmKsInitError -->系统时间错误"
            )

            1028 -> CloudLog.info(
                TAG,
                "dealOmKsInitError -->网络异常"
            )

            5206 -> notifyListenersCode(
                5206
            )
        }

        showSecureSDKVerifyFail()
    }

    private fun doDestroy() {
        KmsSdk.destroy(CloudGlobalContext.get())
        CloudLog.info(TAG, "Omkm:destroy")
    }

    /*
     * logout 时清空SDK数据
     */
    fun logout() {
        if (!isCodeBookEnabled) {
            return
        }

        // Clears the SDK's account data only while the CodeBook module is enabled; the error code
        // is only logged.
        val errorCode = KmsSdk.clearAccountData(CloudGlobalContext.get())
        CloudLog.info(TAG, "Omkm:logout  errorCode$errorCode")
    }

    /*
     * CodeBook 同步模块是否开启
     */
    val isCodeBookEnabled: Boolean
        get() = SyncModuleConfigManager.isModuleEnabled(
            CloudGlobalContext.get(),
            SyncModuleType.CODEBOOK.moduleId
        )

    /*
     * 安全密码重置处理方法
     */
    private fun onPasswordChangeRun(
        `this`: CodeBookSecureVerify,
        changePassWordSponsor: Int
    ) {
        // Resets are ignored while the module is disabled or no account is logged in.
        if (!`this`.isCodeBookEnabled) {
            return
        }

        if (!CloudAccountManager.getInstance().isLogin2()) {
            return
        }

        // Sponsor 5 blanks the stored password version before anything else, so runInit fails its
        // checks until a version is saved again.
        if (changePassWordSponsor == 5) {
            CloudLog.warn(TAG, "onPassWordChange savePasswordVersion hasVersion: null")
            PasswordPreferences.setPasswordVersion(CloudGlobalContext.get(), "")
        }

        // Reads the switch, turns it off and clears partial SDK data, in that order. The read must
        // come first, or every reset would look as if the switch had been off.
        val switchOpenBeforReset = `this`.switchOpenBeforePdReset()
        CloudLog.info(
            TAG,
            "onSecurePdReset  switchOpenBeforPdReset:$switchOpenBeforReset"
        )

        `this`.updateUiFlag(changePassWordSponsor, switchOpenBeforReset)

        // Only a sponsor-5 reset with the switch on sends observer code 7.
        if (switchOpenBeforReset && changePassWordSponsor == 5) {
            val observer = CodeBookObserverManager.instance.observer

            observer?.onActivityResult(
                7,
                null
            )
        }
    }

    private fun switchOpenBeforePdReset(): Boolean {
        val switchOpenBeforePdReset = this.isBackingUp()

        // The callback reads the switch state back from the agent and sends it again.
        this.setCodeBookAutoSyncEnabled(false, Runnable { syncAutoSyncState(this) })

        this.clearBeforeReset()
        return switchOpenBeforePdReset
    }

    private fun syncAutoSyncState(`this`: CodeBookSecureVerify) {
        `this`.tellCodeBookAutoSyncState(`this`.getAutoSyncState())
    }

    override fun isPaused(): Boolean {
        // Runs the network query on each call and caches the answer for hasPermission, which never
        // queries by itself.
        val data = hasCodeBookData(CloudGlobalContext.get())
        setHasCodeBookData(data)
        return data
    }

    override fun hasPermission(): Boolean {
        return hasCodeBookData
    }

    /*
     * SDK 初始化结束时通知监听者
     */
    private fun notifyListenersSuccess() {
        for (listener in listeners) {
            listener.onDismissRequest()
        }
    }

    /*
     * 向监听者分发错误码
     */
    private fun notifyListenersCode(errorCode: Int) {
        for (listener in listeners) {
            listener.onProgress(errorCode)
        }
    }

    override fun setWifiOnly(enabled: Boolean) {
        secureVerifyFlag = enabled
    }

    /*
     * CodeBook 模块取消为安全密码模块注册监听的方法
     */
    override fun removeListener(listener: ItemListener?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    /*
     * CodeBook 模块为安全密码模块注册监听的方法
     */
    override fun addListener(listener: ItemListener?) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /*
     * 向 SDK 提交短信验证码
     */
    override fun showMessage(smsCode: String?) {
        // The code itself is never logged; only the call is, and only with secondary logging
        // enabled.
        if (CloudLog.secondaryLogEnabled) {
            CloudLog.info(TAG, "Omkm: setSmsCode")
        }
        KmsSdk.setSmsCode(smsCode)
    }

    override fun setChargingOnly(enabled: Boolean) {
        // Stores the lock-screen failure flag that handleIntent retries and clears.
        lockScreenVerifyFailed = enabled
    }

    /*
     * CodeBook 自动同步开关状态
     */
    override fun isBackingUp(): Boolean {
        val v = getVerifyView()
        // False when no CodeBook agent is available.
        return v?.isSyncEnabled() ?: false
    }

    override fun isEnabled(): Boolean {
        return secureVerifyFlag
    }

    fun handleIntent(intent: Bundle?) {
        val context = CloudGlobalContext.get()
        // When AldaTor supports the CodeBook package, nothing here runs and pending retry flags
        // stay set.
        if (AldaTorManager.isSupportAldator(context, AppConstants.PACKAGE_CODEBOOK)) {
            return
        }
        if (!isCodeBookEnabled) {
            return
        }

        // The switch change is sent before the retries, so the observer gets code 8 ahead of any
        // code 3 from a retried SMS prompt.
        changeAutoSyncStateIfNecessary(intent)

        /* 验证手机短信失败标志修复方案 */
        if (omkmSmsCodeFailed) {
            CloudLog.info(TAG, "verify OmkmSMSCode is fail so try verify OmkmSMSCode again")
            // Each flag is cleared before its retry, so each retry happens once per reported
            // failure.
            setBackupEnabled(false)
            notifyPhoneRequired("")
        }

        /* 锁屏验证失败标志修复方案 */
        if (lockScreenVerifyFailed) {
            CloudLog.info(TAG, "verify LockScreen is fail so try verify LockScreen again")
            setChargingOnly(false)
            jumpToLockScreenVerify()
        }

        /* 验证安全密码开关位需要弹窗标志修复方案*/
        if (needShowVerifySecure) {
            CloudLog.info(TAG, "create password finish show verify secure password")
            setNeedShowVerifySecure(false)
            // The preference intent is posted to the main thread with a 500 ms delay rather than
            // sent at once.
            ThreadUtils.postToMainThreadDelayed(Runnable { sendCodeBookPreference() }, 500L)
        }
    }

    /**
     * Sends observer code 8 with the preference set to enabled, the same intent shape that
     * changeAutoSyncStateIfNecessary uses.
     */
    private fun sendCodeBookPreference() {
        val prefsIntent = Intent()
        prefsIntent.putExtra(
            "codebook_preference_enable",
            true
        )
        val observer = CodeBookObserverManager.instance.observer
        observer?.onActivityResult(
            8,
            prefsIntent
        )
    }

    /*
     * 根据启动参数、待处理标志和设备锁状态决定是否改写 CodeBook 开关
     */
    private fun changeAutoSyncStateIfNecessary(intent: Bundle?) {
        // Later checks overwrite the extra set by earlier ones. Example: with ignoreAutoSyncSwitch
        // set, the switch on and no secure lock, the second check puts true and the third replaces
        // it with false, so code 8 carries false.
        val prefsIntent = Intent()

        var needChangeAutoSyncState = false
        /*
        codebook 开关状态
         */
        val autoSyncState = isBackingUp()
        /*
        设备是否设置了安全锁屏
         */
        val isKeyguardSecure = instance.isDeviceSecure()

        if (intent != null && intent.getBoolean(
                "verify_secure_code",
                false
            )
        ) {
            val packageName = intent.getString("package", "")
            // The flag is cleared in the caller's Bundle whatever the package, so the same Bundle
            // does not trigger this again.
            intent.putBoolean("verify_secure_code", false)
            // Asks for enabling only when the request names the CodeBook package and the switch is
            // off.
            if (packageName == AppConstants.PACKAGE_CODEBOOK && !autoSyncState) {
                prefsIntent.putExtra(
                    "codebook_preference_enable",
                    true
                )
                needChangeAutoSyncState = true
            }
        }

        // Used once: the flag is cleared and the preference is asked to be on.
        if (ignoreAutoSyncSwitch) {
            setNotificationVisible(false)
            prefsIntent.putExtra(
                "codebook_preference_enable",
                true
            )
            needChangeAutoSyncState = true
        }

        // A switch that is on without a secure lock screen is asked to turn off.
        if (!isKeyguardSecure && autoSyncState) {
            prefsIntent.putExtra(
                "codebook_preference_enable",
                false
            )
            needChangeAutoSyncState = true
        }

        CloudLog.info(
            TAG,
            "changeCodeBookAutoSyncStateIfNecessary:$needChangeAutoSyncState"
        )
        if (needChangeAutoSyncState) {
            val observer = CodeBookObserverManager.instance.observer
            observer?.onActivityResult(
                8,
                prefsIntent
            )
        }
    }

    override fun setNotificationVisible(visible: Boolean) {
        ignoreAutoSyncSwitch = visible
    }

    /**
     * Reads codebook_switch_state from secure settings, treating a missing value as 0; only 1
     * counts as on.
     */
    val isCodeBookSwitchOn: Boolean
        get() {
            // Get the codebook switch state.
            val state = Settings.Secure.getInt(
                CloudGlobalContext.get().getContentResolver(),
                "codebook_switch_state", 0
            )
            CloudLog.info(TAG, "codeBookState  state:$state")
            return state == 1
        }

    /*
     * 锁屏验证失败标志
     */
    private var lockScreenVerifyFailed = false

    /*
     * 短信验证失败标志
     */
    private var omkmSmsCodeFailed = false
}
