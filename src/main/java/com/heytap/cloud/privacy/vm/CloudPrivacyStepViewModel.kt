/*
 * Drives the privacy-agreement steps: first-time agreement, re-signing an updated protocol,
 * declining the update, and withdrawing consent. Public methods log and then hand the repository
 * and network work to background threads. Each check's result comes back through a LiveData built
 * for that call, and the observer is attached before the work starts. The private helpers take the
 * view model as a parameter and read its repositories, tag and flags through it. Withdrawal ends
 * by finishing every activity and killing the process.
 */
package com.heytap.cloud.privacy.vm

import android.app.Application
import android.os.Process
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import account.manager.CloudAccountManager
import app.license.repository.PrivacyRepository
import app.license.repository.ResignRepository
import utils.CloudLog
import app.notice.NoticeHelper
import thread.ThreadUtils
import com.heytap.cloud.commonbase.utils.CloudActivityManager
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigManager
import com.heytap.cloud.netrequest.comm.CheckSignAgainData
import com.heytap.cloud.netrequest.comm.Notice
import com.heytap.cloud.netrequest.comm.OperateResult
import com.heytap.cloud.privacy.CloudPrivacyListenerDispatcher
import com.heytap.cloud.privacy.PrivacyUserAgreeController
import kotlin.system.exitProcess

class CloudPrivacyStepViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Set while a withdraw-dialog notice lookup is in flight. observeNotice ignores calls until
     * postSignedState clears it after posting.
     */
    private var notifying = false

    private val privacyRepo = PrivacyRepository
    private val tag = "CloudPrivacyStepViewModel"
    private val signAgainStore = ResignRepository

    /**
     * Holds true from the start of withdrawPrivacy until doWithdrawPrivacy has stored the
     * disagreement. withdrawingState is the same object, exposed through getWithdrawingState.
     */
    private val withdrawing = MutableLiveData<Boolean>()
    private val withdrawingState = withdrawing

    /**
     * Posts the withdraw dialog notice and then clears notifying, so the next observeNotice call
     * can start a new lookup.
     */
    private fun postSignedState(noticeLiveData: MutableLiveData<Notice>, stepViewModel: CloudPrivacyStepViewModel) {
        noticeLiveData.postValue(
            PrivacyRepository.getWithdrawDialogInfo()
        )
        stepViewModel.notifying = false
    }

    /**
     * Posts true only when the user is logged in, has a non-empty ssoId, the region is CN and
     * needResign accepts the stored re-sign info. Every other path posts false, and each path
     * posts exactly once.
     */
    private fun postNeedUpdate(
        stepViewModel: CloudPrivacyStepViewModel,
        needReSispLiveData: MutableLiveData<Boolean>
    ) {
        val isLogin = CloudAccountManager.getInstance().isLogin2
        val ssoid = CloudAccountManager.getInstance().ssoId
        if (isLogin && !TextUtils.isEmpty(ssoid) && CloudPRDConfigManager.getInstance().isCnRegion) {
            val needReSign: Boolean =
                stepViewModel.needResign(stepViewModel.signAgainStore.checkNeedReqUpdateInfo())
            if (!needReSign) {
                CloudLog.warn(stepViewModel.tag, "do not need update check dialog")
                needReSispLiveData.postValue(false)
                return
            }
            needReSispLiveData.postValue(true)
            return
        }
        CloudLog.warn(
            stepViewModel.tag,
            "do not need check sign dialog, isLogin = $isLogin, ssoId = $ssoid, isCnRoutingRegion = ${CloudPRDConfigManager.getInstance().isCnRegion}"
        )
        needReSispLiveData.postValue(false)
    }

    /**
     * Returns true only if the info exists, asks for signing, carries a valid notice, and has a
     * protocol version that differs from the stored license version. For example, server version
     * "3" against stored "2" gives true, while against stored "3" it gives false.
     */
    @WorkerThread
    private fun needResign(signAgainInfo: CheckSignAgainData?): Boolean {
        val isNeed = signAgainInfo != null && signAgainInfo.needSign && NoticeHelper.isNoticeValid(
            signAgainInfo.notice
        ) && !TextUtils.equals(signAgainInfo.protocolVersion, PrivacyRepository.getLastLicenseVersion())
        CloudLog.debug(
            tag,
            "needResign = $isNeed , sp version = ${PrivacyRepository.getLastLicenseVersion()}, sign again info version = ${signAgainInfo?.protocolVersion}"
        )
        return isNeed
    }

    /**
     * Kills the current process by its pid and then calls exitProcess(0), so nothing after this
     * call runs.
     */
    private fun killProcess(stepViewModel: CloudPrivacyStepViewModel) {
        CloudLog.warn(stepViewModel.tag, "killProcess")
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    fun needPrivacyAgree(): Boolean {
        return !privacyRepo.isLicenseShown(getApplication())
    }

    /**
     * The observer is attached before the background check starts, so the single posted value
     * reaches it once lifecycleOwner is active. Each call uses its own LiveData.
     */
    fun observeNeedResign(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        val needReSignLiveData = MutableLiveData<Boolean>()
        needReSignLiveData.observe(lifecycleOwner, observer)
        ThreadUtils.runOnBackground { postNeedUpdate(this, needReSignLiveData) }
    }

    fun getSignAgainInfo(): CheckSignAgainData? {
        return signAgainStore.checkNeedReqUpdateInfo()
    }

    fun getWithdrawingState(): MutableLiveData<Boolean> {
        return withdrawingState
    }

    fun agreeUpdatePrivacy() {
        CloudLog.debug(tag, "agreeUpdatePrivacy...")
        ThreadUtils.runOnBackground { doAgreeUpdate(this) }
    }

    /**
     * The steps run in this order: listeners hear of the withdrawal first, then the CANCEL report
     * uses the last license version before the disagreement is stored. The process is killed 200
     * ms after finishing all activities has been queued on the IO thread. The report's result is
     * only logged, so a failed report still withdraws consent.
     */
    private fun doWithdrawPrivacy(stepViewModel: CloudPrivacyStepViewModel) {
        CloudPrivacyListenerDispatcher.getInstance().notifyWithdrawListeners()
        val privacyRepo = stepViewModel.privacyRepo
        val result = privacyRepo.reportUserAgreementOperate(
            "CANCEL",
            privacyRepo.getLastLicenseVersion()
        )
        CloudLog.debug(stepViewModel.tag, "withdrawPrivacy, result = $result")
        PrivacyRepository.setDisagreeUserLicenseAgreement(stepViewModel.getApplication())
        stepViewModel.withdrawing.postValue(false)
        ThreadUtils.runOnIo { stepViewModel.clearCommonCache() }
        ThreadUtils.runDelayed({ killProcess(stepViewModel) }, 200L)
    }

    /**
     * Only reports the refusal with the pending protocol version, which is null when there is no
     * re-sign info. No local state changes, so the re-sign check can still return true later.
     */
    private fun doDisagreeUpdate(stepViewModel: CloudPrivacyStepViewModel) {
        val signAgainInfo = stepViewModel.signAgainStore.checkNeedReqUpdateInfo()
        val result = PrivacyRepository.reportUserAgreementOperate(
            "UPGRADE_DISAGREE",
            signAgainInfo?.protocolVersion
        )
        CloudLog.debug(
            stepViewModel.tag,
            "disagreeUpdatePrivacy, current version = ${signAgainInfo?.protocolVersion} , result = $result"
        )
    }

    /**
     * Stores the pending protocol version as the last license version before reporting, using ""
     * when there is no re-sign info. Local state is therefore updated even if the report fails,
     * and a failure is only logged.
     */
    private fun doAgreeUpdate(stepViewModel: CloudPrivacyStepViewModel) {
        val signAgainInfo = stepViewModel.signAgainStore.checkNeedReqUpdateInfo()
        val protocolVersion = signAgainInfo?.protocolVersion ?: ""
        PrivacyRepository.setLicenseLastVersion(protocolVersion)
        CloudLog.debug(
            stepViewModel.tag,
            "agreeUpdatePrivacy, protocolVersion = $protocolVersion"
        )
        // Clears needSign on the info read here and saves the repository's current info back as
        // JSON. Nothing is saved when no re-sign info exists.
        val limitSdkInfo = stepViewModel.signAgainStore.checkNeedReqUpdateInfo()
        if (limitSdkInfo != null) {
            limitSdkInfo.needSign = false
            ResignRepository.saveLicenseUpdateInfo(
                GsonUtil.toJson(stepViewModel.signAgainStore.checkNeedReqUpdateInfo())
            )
        }
        //上报同意协议
        val result: OperateResult? = PrivacyRepository.reportUserAgreementOperate(
            "UPGRADE_AGREE",
            protocolVersion
        )
        CloudLog.debug(
            stepViewModel.tag,
            "agreeUpdatePrivacy, current version = $protocolVersion , result = $result"
        )
        if (!NoticeHelper.isSuccess(result)) {
            CloudLog.warn(stepViewModel.tag, "agreeUpdatePrivacy, result = $result")
        }
    }

    private fun clearCommonCache() {
        CloudActivityManager.finishAllActivities()
    }

    /**
     * PrivacyUserAgreeController performs the agreement itself, and agree listeners are notified
     * from its callback rather than immediately.
     */
    fun onUserAgreePrivacy() {
        CloudLog.debug(tag, "onUserAgreePrivacy, start...")
        PrivacyUserAgreeController.getInstance().agreeToPrivacy(getApplication()) {
            CloudPrivacyListenerDispatcher.getInstance().notifyAgreeListeners()
        }
    }

    fun disagreeUpdatePrivacy() {
        CloudLog.debug(tag, "disagreeUpdatePrivacy...")
        ThreadUtils.runOnBackground { doDisagreeUpdate(this) }
    }

    /**
     * Posts true before the background withdrawal starts; doWithdrawPrivacy posts false once the
     * disagreement is stored.
     */
    fun withdrawPrivacy() {
        withdrawing.postValue(true)
        CloudLog.debug(tag, "withdrawPrivacy... report")
        ThreadUtils.runOnBackground { doWithdrawPrivacy(this) }
    }

    /**
     * Calls made while an earlier lookup is still running return here, so an observer passed at
     * that time receives nothing from this call.
     */
    fun observeNotice(lifecycleOwner: LifecycleOwner, observer: Observer<Notice?>) {
        if (notifying) {
            return
        }
        val postBackNoticeLiveData = MutableLiveData<Notice>()
        postBackNoticeLiveData.observe(lifecycleOwner, observer)
        notifying = true
        ThreadUtils.runOnBackground { postSignedState(postBackNoticeLiveData, this) }
    }
}
