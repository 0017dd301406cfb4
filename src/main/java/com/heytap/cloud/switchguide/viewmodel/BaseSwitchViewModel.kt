/*
 * Base state and behaviour for the switch-guide screens. Subclasses fill switchLiveData, a
 * SwitchWrapperBean of grouped switch beans, from parseArguments. UI toggles go through
 * updateSwitch into updateSwitchState, which edits those beans in place. On confirm, the flow is
 * checkSecurity, then confirmSwitches, then applySwitches, which writes each switch to the
 * find-phone manager, the backup provider, or one batched SwitchManager call. The tracking hooks
 * are empty defaults that subclasses override, and several helpers read switchLiveData.value, so
 * they see nothing until a value has been posted.
 */
package com.heytap.cloud.switchguide.viewmodel

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.context.GlobalContext
import checksecurity.CheckSecurityManager
import app.peldavan.PeldaVanKeys
import com.heytap.cloud.commonbase.utils.UnPeekLiveData
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.router.service.backup.BackupProvider
import com.heytap.cloud.server.config.module.url.WebUrlConstants.UrlType
import com.heytap.cloud.switchguide.bean.SwitchID
import com.heytap.cloud.switchguide.repository.PeldaVanGuideHelper
import com.heytap.cloud.switchguide.repository.MergeLocalRepository
import com.heytap.cloud.switchguide.repository.SwitchRequestType
import com.heytap.cloud.ui.utils.ToastUtils
import app.config4.ModuleConfigManager
import xc.feature.FindMyPhoneMgr
import guide.PeldaVanSettingUtils
import utils.CloudLog
import cloud.fendarel.CloudRouter
import cloud.dalvetec.switches.SwitchWrapperBean
import cloud.dalvetec.switches.isAboveSortThreshold
import peldavan.SwitchManager
import app.settings.SwitchStateConstants
import thread.ThreadUtils

/**
 *
 * @Description: 开关设置ViewModel基类
 */
abstract class BaseSwitchViewModel(val scene: String) : ViewModel() {
    val switchNames: List<String> = PeldaVanGuideHelper.localSwitchKeys
    val loadingState = UnPeekLiveData<Boolean>()

    /**
     * Its beans are mutated in place by updateSwitchState, so the held value reflects user toggles
     * without a new post.
     */
    val switchLiveData = MutableLiveData<SwitchWrapperBean>()

    /**
     * Created on first use, from the subclasses' background parsing.
     */
    val mergeLocalRepository: MergeLocalRepository by lazy { MergeLocalRepository() }
    var requestType = SwitchRequestType.USE_CACHE

    open fun parseArguments(arguments: Bundle?) {
    }

    open fun parseExtraArguments(arguments: Bundle) {
    }

    open fun trackShow() {
    }

    open fun trackButtonClick(btnText: String) {
    }

    open fun onBackPressed() {
    }

    open fun trackError() {
    }

    open fun trackConfirmClick(btnText: String) {
    }

    open fun trackSwitchClick(switchKey: String?) {
    }

    open fun trackSwitchButtonClick(switchKey: String?, btnText: String) {
    }

    /**
     * 用户协议/隐私协议统一类型枚举
     *
     */
    enum class ContractType {
        USER_AGREEMENT,
        PRIVACY,
        FIND_PHONE
    }

    /**
     * 协议URL数据载体，封装URL、类型与标题
     *
     * @param url 协议地址
     * @param contractType 协议类型
     * @param title 协议标题
     */
    data class ContractUrlData(
        val url: String,
        val title: String?,
        val contractType: ContractType
    )

    private fun showResultToast(showResult: Boolean) {
        if (showResult) {
            ThreadUtils.runOnMainThread {
                ToastUtils.show(
                    GlobalContext.getContext(),
                    2131822658
                )
            }
        }
    }

    /**
     * Returns a LiveData that receives a single null value posted from a background thread, usable
     * as a one-shot completion signal.
     */
    fun emptyLiveData(): LiveData<Unit?> {
        val liveData = MutableLiveData<Unit?>()
        ThreadUtils.runOnBackground { liveData.postValue(null) }
        return liveData
    }

    open fun onNextClick() {

    }

    /**
     * Produces a string such as "A;B;", where each key is mapped through
     * PeldaVanGuideHelper.mapSwitchId. A mapped name already contained in the text built so far is
     * not appended again. A null map gives "".
     */
    fun buildSwitchNames(switchMap: Map<String, Int>?): String {
        val strRecommendSwitchNames = StringBuilder()
        CloudLog.info(TAG, "SwitchMap:$switchMap")
        switchMap?.forEach {
            if (!strRecommendSwitchNames.contains(PeldaVanGuideHelper.mapSwitchId(it.key))) {
                strRecommendSwitchNames.append(
                    "${PeldaVanGuideHelper.mapSwitchId(it.key)};"
                )
            }
        }
        CloudLog.info(TAG, "strRecommendSwitchNames:$strRecommendSwitchNames")
        return strRecommendSwitchNames.toString()
    }

    /**
     * Produces one "name-1;" or "name-0;" item per bean across all groups, where 1 means above the
     * sort threshold. It returns "" before switchLiveData has a value.
     */
    fun buildStateList(): String {
        val stateList = StringBuilder()
        switchLiveData.value?.groups?.forEach { it ->
            it.forEach {
                val isOpen = it.isAboveSortThreshold()
                stateList.append(
                    "${PeldaVanGuideHelper.mapSwitchId(it.switchKey)}-${if (isOpen) 1 else 0};"
                )
            }
        }
        CloudLog.info(TAG, "stateList:$stateList")
        return stateList.toString()
    }

    /**
     * 首项开关是否开启
     */
    fun isFirstSwitchEnabled(): Boolean {
        // True only when the first group is non-empty and its first bean is above threshold. A
        // true result also stores the find-phone boot setting as open; false leaves that setting
        // unchanged.
        val hasFirstSwitchEnabled =
            switchLiveData.value?.firstGroup?.let {
                it.isNotEmpty() && it[0].isAboveSortThreshold()
            } == true
        if (hasFirstSwitchEnabled) {
            PeldaVanSettingUtils.setFindPhoneBootOpen(true)
        }
        return hasFirstSwitchEnabled
    }

    fun hasAnySwitchEnabled(): Boolean {
        var hasOn = false
        // The return inside the inline forEach exits the whole function at the first enabled bean.
        switchLiveData.value?.groups?.forEach { it ->
            it.forEach {
                if (it.isAboveSortThreshold()) {
                    hasOn = true
                    return hasOn
                }
            }
        }
        return hasOn
    }

    /**
     * 是否有任意同步开关开启
     */
    fun hasSyncSwitchOpen(): Boolean {
        return switchLiveData.value?.hasAnyEnabledSwitch() ?: false
    }

    /**
     * Posts a value only when the URL loads and is non-empty. An empty URL or an exception is
     * logged, and the returned LiveData then never receives a value.
     */
    fun getPhoneAgreementLiveData(title: String?): LiveData<ContractUrlData?> {
        val contractData = MutableLiveData<ContractUrlData?>()
        ThreadUtils.runOnBackground {
            try {
                val url = ModuleConfigManager.getWebUrl(UrlType.FIND_PRIVACY)
                if (TextUtils.isEmpty(url)) {
                    CloudLog.error(TAG, "loadFindPhoneAgreementUrl: url is empty")
                    return@runOnBackground
                }
                CloudLog.debug(TAG, "loadFindPhoneAgreementUrl success: url=$url")

                contractData.postValue(
                    ContractUrlData(url, title, ContractType.FIND_PHONE)
                )
            } catch (e: Exception) {
                CloudLog.error(TAG, "loadFindPhoneAgreementUrl failed: ${e.message}")
            }
        }
        return contractData
    }

    /**
     * loadingState is posted before any work starts. For find-phone, isFirstFind true only stores
     * the boot setting, while false opens or closes find-phone directly. The NEW_WX switch sets
     * the backup provider login state. Every other switch is collected into one batch.
     */
    fun applySwitches(isFirstFind: Boolean, logTag: String) {
        loadingState.postValue(true)
        val switches = linkedMapOf<String, Int>()
        switchLiveData.value?.groups?.forEach { it ->
            it.forEach {
                CloudLog.info(logTag, "switch: $it")
                when (it.switchKey) {
                    SwitchID.FIND_PHONE_ID.value -> {
                        if (isFirstFind) {
                            PeldaVanSettingUtils.setFindPhoneBootOpen(it.isAboveSortThreshold())
                        } else {
                            FindMyPhoneMgr.getInstance().openFindPhone(
                                GlobalContext.getContext(),
                                it.isAboveSortThreshold()
                            )
                        }
                    }

                    SwitchID.NEW_WX_ID.value -> {
                        CloudRouter.getInstance().getService(BackupProvider::class.java)
                            .setLoginState(it.isAboveSortThreshold())
                    }

                    else -> {
                        val cSwitch =
                            SwitchManager.getInstance().getPeldaVan(it.switchKey)
                        // 跳过设置已开启的任意开关
                        if (cSwitch != null && PeldaVanKeys.isAboveThreshold(cSwitch.state)) {
                            // Skips only this bean, like continue. A switch already above
                            // threshold in SwitchManager is left as is, so this path never
                            // rewrites an enabled switch, even one the user turned off.
                            return@forEach
                        }
                        switches[it.switchKey] = it.switchState
                    }
                }
            }
        }
        // The batch keeps the insertion order of linkedMapOf and is sent only when at least one
        // switch needs writing.
        if (switches.isNotEmpty()) {
            SwitchManager.getInstance()
                .setBatchSwitch(switches, null, true)
        }
    }

    fun checkSecurity(logTag: String, showResult: Boolean) {
        // When a sync switch is open, a network security check is required first. A false result
        // means the switches are not applied and nothing is tracked.
        if (hasSyncSwitchOpen()) {
            CloudLog.info(logTag, "hasSyncSwitchOpen need checkSecurityWithNet")
            CheckSecurityManager.getInstance().checkSecurityWithNet { result ->
                if (result) {
                    confirmSwitches(logTag, showResult)
                }
            }
        } else {
            confirmSwitches(logTag, showResult)
        }
    }

    /**
     * The apply step runs on a background thread. The confirm event is tracked after applying, so
     * buildStateList sees the final states.
     */
    private fun confirmSwitches(logTag: String, showResult: Boolean) {
        ThreadUtils.runOnBackground {
            applySwitches(false, logTag)
            trackConfirmClick("confirm")
            showResultToast(showResult)
        }
    }

    fun checkPrivacy() {
        CloudPrivacyManager.setAgreeCtaStatement(GlobalContext.getContext())
    }

    /**
     * Mutates the matching beans but does not post a new value, so observers are not notified by
     * this call.
     */
    fun updateSwitchState(switchKey: String, switchState: Int) {
        CloudLog.info(TAG, "switchKey:$switchKey, switchState$switchState")
        switchLiveData.value?.groups?.forEach {
            it.forEach { switchbean ->
                if (switchbean.switchKey == switchKey) {
                    switchbean.switchState = switchState
                }
            }
            // The sync master key copies its state onto every bean in thirdGroup. Because the
            // check sits inside the outer loop, the copy repeats once per group with the same
            // result.
            if (switchKey == KEY_SWITCH_SYNC) {
                switchLiveData.value?.thirdGroup?.forEach { switchbean ->
                    switchbean.switchState = switchState
                }
            }
            CloudLog.info(TAG, "switch:$it")
        }
    }

    fun updateSwitch(switchKey: String, on: Boolean) {
        // These three keys map on/off to stateOpenOnlyWifi/stateClose. All other keys get their
        // state from PeldaVanKeys.resolveSwitchState.
        if (KEY_SWITCH_SYNC == switchKey || SwitchID.NEW_WX_ID.value == switchKey || SwitchID.FIND_PHONE_ID.value == switchKey) {
            if (on) {
                updateSwitchState(switchKey, SwitchStateConstants.stateOpenOnlyWifi)
            } else {
                updateSwitchState(switchKey, SwitchStateConstants.stateClose)
            }
        } else {
            CloudLog.info(TAG, "switchKey:$switchKey, isOpen$on")
            updateSwitchState(switchKey, PeldaVanKeys.resolveSwitchState(on, switchKey))
        }
    }

    companion object {
        private const val TAG = "BaseSwitchViewModel"
        private const val KEY_SWITCH_SYNC = "key_switch_sync"
    }
}
