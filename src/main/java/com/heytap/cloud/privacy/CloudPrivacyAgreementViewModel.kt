/*
 * Decides which privacy-agreement dialog the caller should show, and records the user's agree,
 * withdraw and re-sign choices through the shared PrivacyDataController. Each public query makes a
 * fresh MutableLiveData and attaches the caller's observer. It then runs a companion helper on a
 * ThreadUtils thread, and the helper posts the result with postValue, so observers are called on
 * the main thread. checkPrivacyStatus reports a status code: 4 means not agreed (sent at once), 1
 * means the account changed, 2 means re-sign is needed, 3 means the child confirmation is due and
 * 5 means nothing is due. The volatile isPosting flag, set by observeNotice and cleared by
 * postNoticeData, lets only one notice fetch start at a time.
 */
package com.heytap.cloud.privacy

import app.account2.AccountManager
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.support.AppContextHolder
import com.heytap.cloud.netrequest.comm.Notice
import com.heytap.cloud.privacyapi.PrivacyApi
import logging.Logger
import app.notice.NoticeHelper
import thread.ThreadUtils

class CloudPrivacyAgreementViewModel : ViewModel() {

    companion object {

        /**
         * 获取登录态下的ssoId
         */
        private fun postSsoId(liveData: MutableLiveData<String>) {
            val curSsoId = AccountManager.getInstance().getSSOID()
            liveData.postValue(curSsoId)
        }

        /**
         * 第一步：先检查账户变更
         * 第二步：检查隐私协议重签
         * 第三步：检查儿童用户二次确认弹窗显示时机
         */
        private fun checkAgreementStatus(
            licenseStatusData: MutableLiveData<Int>,
            model: CloudPrivacyAgreementViewModel
        ) {
            val isUserLogin = AccountManager.getInstance().isLogin()
            val curUserId = AccountManager.getInstance().getSSOID()
            // A logged-out user and a logged-in user with an empty ssoId both end in status 5, so
            // no dialog is requested.
            if (isUserLogin && !TextUtils.isEmpty(curUserId)) {
                // The checks run in priority order: an account change (1) wins over re-sign (2),
                // which wins over the child dialog (3). Each later check runs only when the
                // earlier one fails.
                if (model.dataController.isUserChanged(isUserLogin, curUserId)) {
                    Logger.log(
                        "License.CloudPrivacyAgreementViewModel",
                        "onCreate..isUserChanged"
                    )
                    licenseStatusData.postValue(1)
                } else {
                    // The update-info check runs only for an unchanged account, and it runs before
                    // isNeedResign is read.
                    model.dataController.checkNeedReqUpdateInfo()
                    if (model.dataController.isNeedResign()) {
                        Logger.log("License.CloudPrivacyAgreementViewModel", "onCreate..needResign")
                        licenseStatusData.postValue(2)
                    } else {
                        val context = AppContextHolder.get()
                        if (model.needShowChildConfirmDialog(context, curUserId)) {
                            Logger.log(
                                "License.CloudPrivacyAgreementViewModel",
                                "onCreate..needShowChildConfirmDialog"
                            )
                            licenseStatusData.postValue(3)
                        } else {
                            licenseStatusData.postValue(5)
                        }
                    }
                }
            } else {
                Logger.log(
                    "License.CloudPrivacyAgreementViewModel",
                    "onCreate..user not login   $curUserId"
                )
                licenseStatusData.postValue(5)
            }
        }

        /**
         * 上报用户协议同意
         */
        private fun recordUserAgreement(model: CloudPrivacyAgreementViewModel, context: Context) {
            val isUserLogin = AccountManager.getInstance().isLogin()
            val curSsoId = AccountManager.getInstance().getSSOID()
            Logger.log(
                "License.CloudPrivacyAgreementViewModel",
                "onUserAgreePrivacy, is login = $isUserLogin, ssoid length =${curSsoId.length}"
            )
            if (isUserLogin && !TextUtils.isEmpty(curSsoId)) {
                // This runs on a ThreadUtils thread from agreePrivacy, after the local agreed flag
                // is already set.
                val result = model.dataController.reportUserAgreementOperate("AGREE", "")
                val encodeUserId = model.dataController.encodeSsoId(curSsoId)
                Logger.log(
                    "License.CloudPrivacyAgreementViewModel",
                    "onUserAgreePrivacy ,ssoid = $encodeUserId result = $result"
                )
                // The encoded user id and the protocol version are stored only when the result is
                // non-null and NoticeHelper reports success. Otherwise the values stored before
                // stay as they were.
                if (result != null && NoticeHelper.isSuccess(result)) {
                    model.dataController.setLicenseUserId(
                        context,
                        encodeUserId
                    )
                    model.dataController.setLicenseLastVersion(
                        result.protocolVersion
                    )
                }
            }
        }

        /**
         * 当前账号须是上次登出的账号，且已同意协议、是儿童账号、尚未展示过，
         * 才展示儿童用户二次确认弹窗
         */
        private fun CloudPrivacyAgreementViewModel.needShowChildConfirmDialog(
            context: Context,
            ssoId: String
        ): Boolean {
            // 下面判断当前账号是否为上次登出的账号
            val lastLogoutUser = dataController.getLastLoginOutUserId(context)
            Logger.log(
                "License.CloudPrivacyAgreementViewModel",
                "needShowChildConfirmDialog ssoid =${dataController.encodeSsoId(ssoId)}," +
                        "lastLogoutUserId =$lastLogoutUser"
            )
            // The stored last-logout id is compared with the encoded form of ssoId, so a mismatch,
            // or a missing stored id, returns false without reading the other flags.
            if (!TextUtils.equals(
                    lastLogoutUser,
                    dataController.encodeSsoId(ssoId)
                )
            ) {
                return false
            }

            val hasAgree = PrivacyApi.hasAgreed()
            val isChild = AccountManager.getInstance().isChildAccount()
            val hasShowForChild = dataController.hasShowChildLicense(context, ssoId)
            Logger.log(
                "License.CloudPrivacyAgreementViewModel",
                "needShowChildConfirmDialog,hasAgree =$hasAgree,isChild=$isChild," +
                        "hasShowForChild=$hasShowForChild"
            )
            // For example, agreed = true, child = true and already shown = false gives true. If
            // the dialog was already shown, the result is false.
            return hasAgree && isChild && !hasShowForChild
        }

        private fun postNoticeData(
            model: CloudPrivacyAgreementViewModel,
            data: MutableLiveData<Notice?>
        ) {
            try {
                // The Notice comes from getWithdrawDialogInfo and may be null. Observers receive
                // null in that case.
                data.postValue(model.dataController.getWithdrawDialogInfo())
            } finally {
                // Cleared after the value is posted or the fetch fails, so the next observeNotice
                // call can start a new fetch.
                model.isPosting = false
            }
        }
    }

    /**
     * The flag is written on the worker thread in postNoticeData and read on the caller's thread,
     * so it is marked volatile.
     */
    @Volatile
    private var isPosting = false
    private val dataController = PrivacyDataController.instance

    /**
     * 检查是否需要展示弹窗
     */
    fun checkPrivacyStatus(owner: LifecycleOwner?, observer: Observer<Int>) {
        // If the agreement is not accepted, 4 is delivered to the observer directly, with no
        // background work and no use of owner.
        if (!PrivacyApi.hasAgreed()) {
            observer.onChanged(4)
            return
        }

        val licenseStatusData = MutableLiveData<Int>()

        // owner must not be null once the agreement has been accepted, because the observer is
        // attached to it before the background check starts.
        licenseStatusData.observe(owner!!, observer)

        ThreadUtils.execute {
            checkAgreementStatus(licenseStatusData, this)
        }
    }

    /**
     * 获取用户ID
     */
    fun getUserId(): String? {
        return dataController.getLicenseUserId()
    }

    /**
     * 获取登录态下的ssoId
     */
    fun getSsoIdLiveData(): LiveData<String> {
        // Each call returns a new LiveData, which holds no value until the worker posts the
        // current ssoId.
        val curSsoIdData = MutableLiveData<String>()
        ThreadUtils.execute {
            postSsoId(curSsoIdData)
        }
        return curSsoIdData
    }

    /**
     * 将协议重置为不同意状态
     */
    fun resetPrivacyAgreement() {
        // The local agreement is marked as disagreed first, and then the controller's withdrawal
        // is started.
        dataController.setDisagreeUserLicenseAgreement(AppContextHolder.get())
        dataController.withdrawPrivacy()
    }

    /**
     * 用户同意隐私
     */
    fun agreePrivacy() {
        Logger.log("License.CloudPrivacyAgreementViewModel", "onUserAgreePrivacy, start...")
        val context = AppContextHolder.get()
        // The agreed flag is set right away on the caller's thread, so PrivacyApi.hasAgreed() is
        // true even if the background report later fails.
        PrivacyApi.setAgreed(context)
        ThreadUtils.submit {
            recordUserAgreement(this, context)
        }
    }

    /**
     * 保存儿童用户二次确认结果
     */
    fun saveChildConfirm(context: Context, ssoid: String, showStatus: Boolean) {
        dataController.setChildLicenseShown(context, ssoid, showStatus)
    }

    /**
     * 观察某则消息的数据
     */
    fun observeNotice(owner: LifecycleOwner, observer: Observer<Notice?>) {
        val noticeData = MutableLiveData<Notice?>()

        noticeData.observe(owner, observer)
        // While a fetch is still pending, no new fetch is started. The flag is cleared in
        // postNoticeData's finally block, after the post or after a failed fetch.
        if (isPosting) {
            return
        }
        isPosting = true
        ThreadUtils.submit {
            postNoticeData(this, noticeData)
        }
    }

    /**
     * 更新用户隐私
     */
    fun clearPrivacyData() {
        // This makes the same controller call as confirmResign.
        dataController.agreeUpdatePrivacy()
    }

    /**
     * 不同意隐私协议更新
     */
    fun releaseController() {
        // This is the opposite of clearPrivacyData: it declines the updated agreement through
        // disagreeUpdatePrivacy.
        dataController.disagreeUpdatePrivacy()
    }

    /** The user agreed to sign the updated agreement again. */
    fun confirmResign() {
        dataController.agreeUpdatePrivacy()
    }

    /** The user confirmed the withdrawal notice: the agreement is withdrawn. */
    fun confirmNotice() {
        // The user confirmed the withdrawal notice, so the same reset runs as in
        // resetPrivacyAgreement: the agreement is set to disagreed and then withdrawn.
        resetPrivacyAgreement()
    }
}
