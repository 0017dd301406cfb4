/*
 * Keeps the per-device record of which account agreed to the privacy license and which protocol
 * version it agreed to, and decides whether a newer version must be signed again. Agreement state
 * lives in persistent key-value stores, with the account id kept only in the XOR-encoded form
 * produced by encodeSsoId, while the last sign-again answer is cached in signAgainInfo and saved
 * as JSON. init must run first: it sets the context and registers the account listener, which
 * records logouts and starts an automatic agreement on login. checkNeedReqUpdateInfo refreshes the
 * sign-again data at most once a day, isNeedResign reads it, and the agree, disagree and withdraw
 * paths report the user's choice to the server on a background thread.
 */
package com.heytap.cloud.privacy

import app.account2.AccountManager
import account.AccountState
import android.content.Context
import android.text.TextUtils
import android.text.format.DateUtils
import androidx.annotation.WorkerThread
import app.protocol.ProtocolApi
import app.support.AppContextHolder
import oplus.bootreg.util.CommonUtils
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.comm.CheckSignAgainData
import com.heytap.cloud.netrequest.comm.CheckSignReq
import com.heytap.cloud.netrequest.comm.Notice
import com.heytap.cloud.netrequest.comm.OperateResult
import com.heytap.cloud.netrequest.comm.UserAgreementNoticeReq
import com.heytap.cloud.netrequest.comm.UserAgreementOperateReq
import com.heytap.cloud.netrequest.proxy.CloudAppNetReqProxy
import com.heytap.cloud.netrequest.proxy.CloudServiceFactory
import com.heytap.cloud.privacyapi.LicenseController
import com.heytap.cloud.privacyapi.PrivacyApi
import listener.AccountListener
import logging.Logger
import persist.PersistPreferences
import thread.ThreadUtils
import app.notice.NoticeHelper
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * Process-wide controller, reached through instance (Companion.getInstance() from Java). It records which account agreed to the
 * license (kept in encoded form) and whether a newer protocol version must be signed again.
 */
class PrivacyDataController {

    private val logTag: String = "License.PrivacyDataController"

    /**
     * Set only by init; the listener, agreeUpdatePrivacy and the background part of
     * autoAgreePrivacy read it, so calling them before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    /**
     * Latest sign-again answer, either fetched by checkSignAgain or read back from the saved JSON;
     * null until one of those succeeds, in which case isNeedResign returns false.
     */
    private var signAgainInfo: CheckSignAgainData? = null

    /**
     * Guards checkNeedReqUpdateInfo so that only one caller at a time passes the compareAndSet and
     * reaches the fetch or load step.
     */
    private var updateChecking = AtomicBoolean(false)

    /**
     * On logout, or a login without an ssoId, the stored license id is copied to the last-logout
     * key; on a real login with no stored id, an automatic agreement is started.
     */
    private val accountListener: AccountListener = object : AccountListener {

        override fun onAccountLoginStatus(accountEntity: AccountState) {
            if (CommonUtils.isExpVersion()) {
                return;
            }

            Logger.i(logTag, "onAccountLoginStatus.." + accountEntity.isLogin())
            // ifEmpty turns the empty default of getLicenseUserId into null, so an empty id is
            // never written as the last logged-out user.
            if (!accountEntity.isLogin() || TextUtils.isEmpty(accountEntity.ssoId)) {
                val licenseUserId = getLicenseUserId()
                val userId = licenseUserId.ifEmpty {
                    null
                }
                if (userId != null) {
                    Logger.i(logTag, "onAccountLogin out. set user id=$userId")
                    setLastLoginOutUserId(mContext, userId)
                }
            } else {
                if (!isLicenseEnabled()) {
                    return
                }
                // An empty stored id means no agreement is recorded yet; a stored id that differs
                // from the encoded current ssoId is only logged, and the earlier agreement is
                // kept.
                if (TextUtils.isEmpty(getLicenseUserId())) {
                    Logger.i(logTag, "onAccountLoginStatus. sp account user id is null")
                    autoAgreePrivacy("onAccountLogin")
                } else if (!TextUtils.equals(getLicenseUserId(), encodeSsoId(accountEntity.ssoId))) {
                    Logger.i(logTag, "onAccountLoginStatus. account changed...do nothing...")
                }
            }
        }
    }

    /**
     * Rebuilds signAgainInfo from the saved JSON; an empty or null string leaves the field
     * unchanged.
     */
    private fun loadSignAgainInfo() {
        val lastLicenseUpdateInfo = getLastLicenseUpdateInfo()
        Logger.i(logTag, "checkNeedReqUpdateInfo getLastLicenseUpdateInfo =$lastLicenseUpdateInfo")
        if (!lastLicenseUpdateInfo.isNullOrEmpty()) {
           signAgainInfo = GsonUtil.fromJson(lastLicenseUpdateInfo, CheckSignAgainData::class.java)
        }
    }


    /**
     * Stamps the time of the last successful sign-again request, which checkNeedReqUpdateInfo
     * compares against to limit requests to one a day.
     */
    private fun saveLicenseReqTime() {
        try {
            PrivacyApi.getPersistCloudKv(AppContextHolder.getAppContext())
                .putLong("key_license_req_update_info_time", System.currentTimeMillis())
        } catch (e: Exception) {
            Logger.e(logTag, "setLastLicenseReqTime error msg:" + e.message)
        }
    }

    /**
     * Stores the sign-again answer as JSON; failures are logged and ignored, so the cache may
     * simply stay stale.
     */
    private fun saveLicenseReqUpdateInfo(value: String?) {
        try {
            PersistPreferences.getPreferences(
                AppContextHolder.getAppContext(),
                "com.heytap.cloud_persist_pref"
            )
                .putString("key_license_req_update_info", value)
        } catch (e: Exception) {
            Logger.e(logTag, "setLastLicenseReqTime error msg:" + e.message)
        }
    }

    private fun isLicenseEnabled() = PrivacyApi.isLicenseEnabled()

    /**
     * Returns -1 when no request time was ever saved, which makes the one-day check in
     * checkNeedReqUpdateInfo pass at once.
     */
    private fun getLastLicenseReqTime(): Long {
        return PrivacyApi.getPersistCloudKv(AppContextHolder.getAppContext())
            .getLong("key_license_req_update_info_time", -1)
    }

    private fun getLastLicenseUpdateInfo(): String? {
        return PrivacyApi.getPersistCloudKv(AppContextHolder.getAppContext())
            .getString("key_license_req_update_info", "")
    }

    private fun getLicenseLastVersion() : String {
        return PrivacyApi.getPersistCloudKv(AppContextHolder.getAppContext())
            .getString("key_license_last_version", "")
    }

    /**
     * Returns the encoded id of the account that agreed, or an empty string when no agreement is
     * recorded.
     */
    fun getLicenseUserId() : String {
        return PrivacyApi.getPersistCloudKv(AppContextHolder.getAppContext())
            .getString("key_license_u_tag", "")
    }

    /**
     * Fetches the notice shown in the withdraw dialog; the request runs synchronously, so call it
     * off the main thread, and it returns null when the response is not successful.
     */
    @WorkerThread
    fun getWithdrawDialogInfo(): Notice? {
        Logger.i(logTag, "reqWithdrawDialogInfo...")
        val request = UserAgreementNoticeReq(1)
        val response: CloudAppBaseResponse<Notice> = CloudAppNetReqProxy.execute(
            CloudServiceFactory.create(ProtocolApi::class.java)
                .getNotice(request)
        )
        Logger.i(logTag, "getWithdrawDialogInfo...res code = ${response.code}" + "error message:${response.errmsg}")
        return if (response.isSucceed) {
            response.data as Notice?
        } else {
            null
        }
    }

    /**
     * Saves the context before registering the listener, so callbacks never see an unset mContext,
     * then tries an automatic agreement at once.
     */
    fun init(context: Context) {
        this@PrivacyDataController.mContext = context
        AccountManager.getInstance().registerListener(accountListener)
        autoAgreePrivacy("init")
    }

    /**
     * Reports a change only when the user is logged in, the ssoId is not empty and an agreement is
     * stored; then it compares the encoded ssoId with the stored id, so logged-out or first-time
     * users always give false.
     */
    fun isUserChanged(isLogin : Boolean, currentSsoid: String?) : Boolean {
        Logger.i(logTag, "isUserChanged...IS LOGIN =$isLogin")
       return  if (!isLogin) {
             false
        } else {
            if (TextUtils.isEmpty(currentSsoid)) {
                false
            } else {
                Logger.i(logTag, "isUserChanged...currentSsoid =${encodeSsoId(currentSsoid!!)}, sp ssoid=${getLicenseUserId()}")
                if (TextUtils.isEmpty(getLicenseUserId())) {
                    false
                } else {
                    !(TextUtils.equals(encodeSsoId(currentSsoid), getLicenseUserId()))
                }
            }
        }
    }

    /**
     * True only when sign-again data exists, needSign is set, its notice passes
     * NoticeHelper.isNoticeValid and its version differs from the stored one; for example, stored
     * version "3" with data version "4" gives true, while equal versions give false.
     */
    @WorkerThread
    fun isNeedResign(): Boolean {
        val result = signAgainInfo?.let {
            if (it.needSign) {
                if (!NoticeHelper.isNoticeValid(it.notice)) {
                     false
                } else {
                     !(TextUtils.equals(it.protocolVersion  ,getLicenseLastVersion() ))
                }
            } else {
                false
            }
        }?:false

        Logger.i(logTag, "needResign = $result , sp version = ${getLicenseLastVersion()}, sign again info version = ${signAgainInfo?.protocolVersion}")
        return result
    }

    /**
     * Sends one agreement action with its protocol version and returns the server's result, or
     * null when the response is not successful.
     */
    @WorkerThread
    fun reportUserAgreementOperate(operateType: String, version: String?): OperateResult? {
        val request = UserAgreementOperateReq(operateType, version)
        val response: CloudAppBaseResponse<OperateResult> = CloudAppNetReqProxy.execute(
            CloudServiceFactory.create(ProtocolApi::class.java)
                .operate(request)
        )
        return if (response.isSucceed) {
            response.data as OperateResult?
        } else {
            Logger.i(logTag, "reportUserAgreementOperate is fail code = ${response.code}" + "error message:${response.errmsg}")
            null
        }
    }

    /**
     * Clears the show-license and network-statement flags and empties the stored user id, which
     * the listener and autoAgreePrivacy then treat as no agreement recorded.
     */
    fun setDisagreeUserLicenseAgreement(context: Context) {
        try {
            PersistPreferences.getPreferences(context, "com.heytap.cloud_persist_pref")
                .putBoolean("key_show_license", false)
            PersistPreferences.getPreferences(context, "com.heytap.cloud_persist_pref")
                .putString("key_license_u_tag", "")
            PersistPreferences.getPreferences(context, "com.heytap.cloud_persist_pref")
                .putBoolean("key_show_network_connect_statement", false)
        } catch (e: Exception) {
            Logger.e(logTag, "setDisagreeUserLicenseAgreement msg:" + e.message)
        }
    }

    fun setLastLoginOutUserId(context: Context?, value: String?) {
        try {
            PrivacyApi.getPersistCloudKv(context)
                .putString("key_license_last_logout_u_tag", value)
        } catch (e: Exception) {
            Logger.e(logTag, "setLastLoginOutUserId msg:" + e.message)
        }
    }

    /**
     * The key includes the ssoId, so each account has its own child-license flag;
     * hasShowChildLicense reads the same key.
     */
    fun setChildLicenseShown(context: Context, ssoid: String, value: Boolean) {
        val key = "key_has_show_child_license_" + ssoid
        PersistPreferences.getPreferences(context, "com.heytap.cloud_persist_pref")
            .putBoolean(key, value)
        Logger.i(logTag, "onUserAgreed hasShowForChild: value:$value")
    }


    /**
     * A null version is stored as an empty string, which checkNeedReqUpdateInfo treats as no
     * agreed version.
     */
    fun setLicenseLastVersion(value: String?) {
        try {
            PersistPreferences.getPreferences(
                AppContextHolder.getAppContext(),
                "com.heytap.cloud_persist_pref"
                ).putString("key_license_last_version", value.orEmpty())
        } catch (e: Exception) {
            Logger.e(logTag, "setLicenseLastVersion error msg:" + e.message)
        }
    }

    fun setLicenseUserId(context: Context, userId: String) {
        try {
            PrivacyApi.getPersistCloudKv(context).putString("key_license_u_tag", userId)
        } catch (e: Exception) {
            Logger.e(logTag, "setLicenseUserId error msg:" + e.message)
        }
    }

    /**
     * Reports the cancellation with the last agreed version on a background thread; local
     * agreement state is left unchanged here.
     */
    fun withdrawPrivacy() {
        Logger.i(logTag, "withdrawPrivacy... report")
        ThreadUtils.runOnBackground {
            val s = reportUserAgreementOperate("CANCEL", getLicenseLastVersion())
            Logger.i(logTag, "withdrawPrivacy, result = ${s}")
        }
    }

    /**
     * The version is stored right away, before the server call, so isNeedResign returns false
     * straight after; the encoded user id and the report follow on a background thread.
     */
    fun agreeUpdatePrivacy() {
        Logger.i(logTag, "agreeUpdatePrivacy...")
        LicenseController.getInstance().notifyAgree()
        setLicenseLastVersion(signAgainInfo?.protocolVersion?:"")

        Logger.i(logTag, "agreeUpdatePrivacy, protocolVersion = ${signAgainInfo?.protocolVersion}")

        ThreadUtils.runOnBackground {
            val ssoId = encodeSsoId(AccountManager.getInstance().ssoId)
            Logger.i(logTag, "agreeUpdatePrivacy, ssoId = $ssoId ")
            setLicenseUserId(mContext, ssoId)
            val s = reportUserAgreementOperate("UPGRADE_AGREE", signAgainInfo?.protocolVersion)
            Logger.i(logTag, "agreeUpdatePrivacy, current version = ${signAgainInfo?.protocolVersion} , result = $s")
            // Only a successful report fills in a missing version from the server's reply and
            // clears needSign and notice in the cached data, saving it so the reloaded JSON no
            // longer asks for signing again.
            if (NoticeHelper.isSuccess(s)) {
                if (TextUtils.isEmpty(getLicenseLastVersion())) {
                    Logger.i(logTag, "agreeUpdatePrivacy, sp version is null, save result protocolVersion = ${s?.protocolVersion}")
                    setLicenseLastVersion(s?.protocolVersion)
                }
                signAgainInfo?.let {
                    it.needSign = false
                    it.notice = null
                    saveLicenseReqUpdateInfo(GsonUtil.toJson(signAgainInfo))
                }
            }
        }
    }

    /**
     * Does nothing when licensing is off, in the exp build, or when an agreement is already
     * stored, so repeated calls from init and the listener send at most one report per missing
     * agreement.
     */
    fun autoAgreePrivacy(from: String) {
        Logger.i(logTag, "autoAgreePrivacy...from = $from")
        if (!isLicenseEnabled()) {
            //无隐私逻辑，不走隐私接口
            return
        }
        if (CommonUtils.isExpVersion()) {
            Logger.w(logTag, "exp no need report")
            return
        }
        val licenseUserId = getLicenseUserId()
        Logger.i(logTag, "autoAgreePrivacy licenseUserId = ${licenseUserId}")
        if (licenseUserId.isNotEmpty()) {
            return
        }

        ThreadUtils.runOnBackground {
            val isLogin = AccountManager.getInstance().isLogin
            val ssoId = AccountManager.getInstance().ssoId
            Logger.i(logTag, "autoAgreePrivacy, is login = $isLogin")
            // The login state is read again on the background thread, because the account may have
            // changed since the call was made.
            if (isLogin && !TextUtils.isEmpty(ssoId)) {
                val result = reportUserAgreementOperate("AUTO_AGREE", "")
                Logger.i(logTag, "autoAgreePrivacy ,ssoid = ${encodeSsoId(ssoId!!)} result = ${result}")
                // The encoded id and the server's version are saved only on success;
                // checkNeedReqUpdateInfo needs both before it will ever run.
                if (result != null && NoticeHelper.isSuccess(result)) {
                    setLicenseUserId(mContext, encodeSsoId(ssoId))
                    setLicenseLastVersion(result.protocolVersion)
                }
            }
        }
    }


    /**
     * Needs licensing on, a non-exp build, and both a stored version and a stored user id; without
     * any of these it returns without touching the network.
     */
    @WorkerThread
    fun checkNeedReqUpdateInfo() {
        if (!isLicenseEnabled() || CommonUtils.isExpVersion()) {
            return
        }
        if (TextUtils.isEmpty(getLicenseLastVersion())) {
            Logger.i(logTag, "checkNeedReqUpdateInfo license last version is null...")
            return
        }

        if (TextUtils.isEmpty(getLicenseUserId())) {
            Logger.i(logTag, "checkNeedReqUpdateInfo getLicenseUserId is null...")
            return
        }

        if (!updateChecking.compareAndSet(false, true)) {
            return
        }
        Logger.i(logTag, "checkNeedReqUpdateInfo start...")
        val lastTime = getLastLicenseReqTime()
        val nowTime = System.currentTimeMillis()

        // abs makes a clock set backwards count as elapsed time too; with lastTime -1 the
        // difference is about the current epoch time, far above a day.
        val diffTime = abs(nowTime - lastTime)

        Logger.i(logTag, "checkNeedReqUpdateInfo last req time = $lastTime, diffTime=$diffTime")
        // DAY_IN_MILLIS is 86,400,000, so a request made 23 hours ago gives false and only the
        // saved JSON is loaded.
        val needReq = (diffTime >= DateUtils.DAY_IN_MILLIS)

        // The fetch or load happens only while no sign-again data is held in memory; once
        // signAgainInfo is set, later calls skip this block.
        if (signAgainInfo == null) {
            if (!needReq) {
                loadSignAgainInfo()
                updateChecking.set(false)
                return
            }

            // On success the request time and JSON are saved; if the request fails, the elvis
            // branch falls back to the saved JSON instead.
            signAgainInfo = checkSignAgain(getLicenseLastVersion())
            signAgainInfo?.let {
                Logger.i(logTag, "checkNeedReqUpdateInfo success..need resign=${it.needSign}")
                saveLicenseReqTime()
                saveLicenseReqUpdateInfo(GsonUtil.toJson(it))
                return@let
            }?: loadSignAgainInfo()
            updateChecking.set(false)
            return
        }
    }

    /**
     * Notifies LicenseController of the refusal first, then reports it with the pending version on
     * a background thread; stored agreement state is not changed.
     */
    fun disagreeUpdatePrivacy() {
        Logger.i(logTag, "disagreeUpdatePrivacy...")
        LicenseController.getInstance().notifyDisagree()
        ThreadUtils.runOnBackground {
            val s = reportUserAgreementOperate("UPGRADE_DISAGREE", signAgainInfo?.protocolVersion)
            Logger.i(logTag, "disagreeUpdatePrivacy, current version = ${signAgainInfo?.protocolVersion} , result = $s")

        }
    }

    /**
     * Each byte is XORed with 8, so applying the function twice gives back the input; for an ASCII
     * id, "a" (0x61) becomes "i" (0x69).
     */
    fun encodeSsoId(ssoId: String): String {
        return try {
            val bytes = ssoId.toByteArray(Charset.forName("UTF-8"))
            // XOR each UTF-8 byte with 8
            for (i in 0 until bytes.size) {
                bytes[i] = (bytes[i].toInt() xor 8).toByte()
            }
            String(bytes, Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            ""
        }
    }

    /**
     * Returns the id saved by the listener at logout, or an empty string when none was saved.
     */
    fun getLastLoginOutUserId(context: Context?): String? {
        return PrivacyApi.getPersistCloudKv(context)
            .getString("key_license_last_logout_u_tag", "")
    }

    /**
     * Returns -1 when the switch state was never stored.
     */
    fun getLoginGuideSwitchState(): Int {
        val value = PersistPreferences.getPreferences(
            AppContextHolder.getAppContext(),
            "com.heytap.cloud_persist_pref"
        )
            .getInt("ocloud_login_guide_switch_state", -1)
        Logger.i(logTag, "get guide switch value = $value")
        return value
    }

    fun hasShowChildLicense(context: Context, ssoid : String) : Boolean{
        val hasShowForChild = "key_has_show_child_license_" + ssoid
        return  PersistPreferences.getPreferences(
            context,
            "com.heytap.cloud_persist_pref"
        ).getBoolean(hasShowForChild, false)
    }

    /**
     * Asks the server whether the given version must be signed again; it returns null both on a
     * failed response and on a successful one with no data.
     */
    @WorkerThread
    fun checkSignAgain(version: String) : CheckSignAgainData? {
        Logger.i(logTag,"checkSignAgain start...version=$version")
        val request = CheckSignReq(version)
        val response: CloudAppBaseResponse<CheckSignAgainData> = CloudAppNetReqProxy.execute(
            CloudServiceFactory.create(ProtocolApi::class.java)
                .checkSign(request)
        )

        Logger.i(logTag,"checkSignAgain response code= ${response.code}")
        if (response.isSucceed) {
            response.data?.let { return it}
        }

        Logger.i(logTag,"checkSignAgain result is null or code is not 200,,, $response")
        return  null
    }

    /**
     * Returns the in-memory copy, so it reflects the latest checkNeedReqUpdateInfo or
     * agreeUpdatePrivacy update.
     */
    fun getSignAgainInfo(): CheckSignAgainData? {
        return signAgainInfo
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creation makes every caller share one controller, and with it one
         * signAgainInfo and one updateChecking flag.
         */
        val instance: PrivacyDataController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PrivacyDataController() }
    }
}
