/*
 * Holds the shared state and logic of the switch guide pages. Subclasses fill a live, grouped set
 * of switch beans from a worker thread in onCreateData. Helpers then read that set to build report
 * strings and to apply the chosen states. The UI flips switches through updateSwitch, which maps a
 * key to a state and writes it into every matching bean. confirmSwitches or applySwitches then
 * walk the groups and send each key to the find-phone store, the backup option manager or the
 * cloud switch manager. The read helpers use the current LiveData value, so before the first post
 * they return empty or false.
 */
package com.heytap.cloud.switchguid.viewmodel

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import request.SwitchRequest
import com.heytap.cloud.R
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.cloudswitch.bean.PeldaVan
import com.heytap.cloud.cloudswitch.bean.SwitchAction
import com.heytap.cloud.cloudswitch.controller.SwitchController
import com.heytap.cloud.privacyapi.PrivacyApi
import com.heytap.cloud.switchguid.PanelStateHolder
import com.heytap.cloud.switchguid.repository.MergeLocalRepository
import com.heytap.cloud.switchguid.repository.SwitchRepository
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.utils.FindPhoneSwitchUtils
import de.AtlasConstants
import switchtype.SwitchTypeUtils
import switchsync.SwitchSyncHelper
import switchdata.SwitchBeanUtils
import gk.SwitchDataBean
import app.support.AppContextHolder
import logging.Logger
import thread.ThreadUtils
import security.SecurityCheckManager
import switchmanager.CloudInitParamConfigMgr
import switchmanager.CloudSwitchManagerHolder
import peldavan.SwitchCallback
import switchmanager.SyncType

abstract class BaseSwitchViewModel(private val scene: String) : ViewModel() {

    /**
     * Fetched once at construction and returned as it is by getSwitchList.
     */
    private val switchList = SwitchRepository.getSwitchTypes()
    /**
     * Starts at 0. PeldaVanGuideViewModel reads it through getMode when its load job runs, so
     * setMode must be called before onCreateData to take effect.
     */
    private var mode = 0

    /**
     * The repository is built only on the first getMergeLocalRepository call.
     */
    private val mergeLocalRepositoryLazy: Lazy<MergeLocalRepository> = kotlin.lazy {
        MergeLocalRepository()
    }

    /**
     * Subclasses post the grouped beans here from a worker. Later toggles change the beans inside
     * it in place through updateSwitchState, without a new post.
     */
    private val stateLiveData = MutableLiveData<SwitchDataBean>()
    /**
     * Receives true once switches have been applied, or directly when there is nothing to apply.
     */
    private val saveSuccessLiveData = MutableLiveData<Boolean>()

    open fun onCreateData(arguments: Bundle?) {

    }

    open fun readArguments(bundle: Bundle) {

    }

    open fun reportPageShow() {

    }

    open fun reportButtonClick(btnText: String) {

    }

    open fun onBackPressed() {

    }

    open fun reportConfirm(btnText: String) {

    }

    open fun reportDialogShow(dialogMsg: String?) {

    }

    open fun reportDialogButtonClick(dialogMsg: String?, btnText: String) {

    }

    open fun onNextClick() {

    }

    /**
     * Posts null from a worker thread, so the returned LiveData emits once on the main thread
     * after the post lands.
     */
    fun getNullLiveData(): LiveData<Unit> {
        val nullLiveData = MutableLiveData<Unit>()
        ThreadUtils.execute {
            nullLiveData.postValue(null)
        }
        return nullLiveData
    }

    fun getSwitchList(): List<SyncType> {
        return switchList
    }

    fun getSaveSuccessLiveData(): MutableLiveData<Boolean> = saveSuccessLiveData

    fun getStateLiveData() = stateLiveData

    fun getMergeLocalRepository() = mergeLocalRepositoryLazy.value

    /**
     * Joins report names into a string where each name ends in ';', and a null map gives an empty
     * string. A name is skipped when its text already occurs anywhere in the builder, so this is a
     * substring check, not a whole-entry match. The literal package key first gets a fixed name
     * appended, then its report name unless that is already present.
     */
    fun buildRecommendSwitchNames(switchMap: Map<String, Int>?): String {
        val strNames = StringBuilder()
        Logger.debug(TAG, "SwitchMap:$switchMap")
        switchMap?.entries?.forEach {
            if (it.key.equals("com.tencent.mm")) {
                strNames.append("wechat;")
            }
            val peldaVan = SwitchTypeUtils.getReportName(it.key)
            if (!strNames.contains(peldaVan)) {
                strNames.append("$peldaVan;")
            }
        }
        Logger.debug(TAG, "strRecommendSwitchNames:$strNames")
        return strNames.toString()
    }

    fun getMode(): Int {
        return this.mode
    }

    fun getScene() = this.scene

    /**
     * Adds one "name-1;" or "name-0;" entry per bean, in group order. For example, an open bean
     * with report name a followed by a closed bean b gives "a-1;b-0;". The result is empty when no
     * data has been posted.
     */
    fun buildStateList(): String {
        val stateList = StringBuilder()
        stateLiveData.value?.groups()?.forEach { switchBeans ->
            switchBeans.forEach {
                val isOpen = SwitchBeanUtils.isOpen(it)
                val key = if (it.switchKey() == "com.tencent.mm") {
                    "wechat"
                } else {
                    SwitchTypeUtils.getReportName(it.switchKey())
                }
                stateList.append("${key}-${if (isOpen) 1 else 0};")
            }
        }
        Logger.debug(TAG, "stateList:$stateList")
        return stateList.toString()
    }

    fun isFirstSwitchOn(): Boolean {
        // The nullable result goes through let rather than ?.let, so isNullOrEmpty covers both a
        // missing value and an empty list. Only the first find-phone bean counts.
        val syncBean = stateLiveData.value?.findPhoneBeans().let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                it[0]
            }
        }
        val syncIsOpen = if (syncBean != null) {
            SwitchBeanUtils.isOpen(syncBean)
        } else {
            false
        }
        // Side effect: an open switch also marks find-phone open in PanelStateHolder. A closed one
        // leaves that flag unchanged.
        if (syncIsOpen) {
            PanelStateHolder.setFindPhoneOpen(true)
            return true
        }
        return false
    }

    fun hasAnySwitchOn(): Boolean {
        // forEach is inline, so return true exits the whole method at the first open bean.
        stateLiveData.value?.groups()?.forEach { switchBeans ->
            switchBeans.forEach {
                if (SwitchBeanUtils.isOpen(it)) {
                    return true
                }
            }
        }
        return false
    }

    fun isSyncSwitchOpen(): Boolean {
        return stateLiveData.value?.hasSyncSwitchOpen() ?: false
    }

    /**
     * 按各开关的状态保存开关
     */
    fun applySwitches(setSwitchEnv: Boolean, logTag: String, setSwitchEnvParam: CloudInitParamConfigMgr) {
        // SaveSwitchCallback.onSuccess fills this with each switch's record, re-read after its
        // save, and the list is then handed to syncSwitches.
        val saveSwitches = ArrayList<PeldaVan>()
        stateLiveData.value?.groups()?.forEach { switchBeans ->
            switchBeans.forEach {
                // 分别应用开关
                Logger.debug(logTag, "switch: $it")
                // With setSwitchEnv true, the find-phone state is only kept in PanelStateHolder.
                // Otherwise it is saved through FindPhoneSwitchUtils.
                if (it.switchKey() == FP_SWITCH_KEY) {
                    if (setSwitchEnv) {
                        PanelStateHolder.setFindPhoneOpen(SwitchBeanUtils.isOpen(it))
                    } else {
                        FindPhoneSwitchUtils.saveFindPhoneSwitch(SwitchBeanUtils.isOpen(it))
                    }
                } else if (it.switchKey() == "com.tencent.mm") {
                    BackupOptMgr.setBackupSwitch(BackupSwitchKey.WX_DATA.key, SwitchBeanUtils.isOpen(it))
                } else {
                    // Keys that map to no sync type are skipped without any save.
                    val switchType = SwitchTypeUtils.getSyncType(it.switchKey())
                    if (switchType != null) {
                        val peldaVan = CloudSwitchManagerHolder.getManager().getPeldaVan(
                            AppContextHolder.get(), switchType.id
                        )
                        // A save is issued only when the manager has no record or the record is
                        // not open. A record that is already open is left as it is.
                        if (peldaVan == null || !peldaVan.isSwitchOpen()) {
                            CloudSwitchManagerHolder.getManager().saveSwitch(
                                AppContextHolder.get(), switchType, it.switchState(), setSwitchEnvParam,
                                SaveSwitchCallback(logTag, switchType, AppContextHolder.get(), saveSwitches), false
                            )
                        }
                    }
                }
            }
        }
        SwitchSyncHelper.syncSwitches(saveSwitches, null)
        // Posted after syncSwitches no matter how many saves succeeded or failed.
        saveSuccessLiveData.postValue(true)
    }

    fun confirmSwitches(tag: String, switchAction: SwitchAction) {
        // The same action goes into the save request and, after applying, into
        // handleHomepageAction.
        val request: CloudInitParamConfigMgr = SwitchRequest().also {
            it.setSwitchAction(switchAction)
        }
        // 打开同步情况下需要弹安全
        if (isSyncSwitchOpen()) {
            Logger.debug(tag, "hasSyncSwitchOpen need checkSecurityWithNet")
            // Switches are applied only when the check reports true. On false nothing is applied,
            // reported or posted, so saveSuccessLiveData stays unchanged.
            SecurityCheckManager.getInstance().checkSecurityWithNet({
                if (it) {
                    applySwitches(false, tag, request)
                    reportConfirm(NAME_CONFIRM)
                    handleHomepageAction(switchAction)
                }
            }, true)
        } else {
            // Same order as the checked path: save, then report the confirm, then the toast.
            applySwitches(false, tag, request)
            reportConfirm(NAME_CONFIRM)
            handleHomepageAction(switchAction)
        }
    }

    /**
     * Shows the toast only for HOMEPAGE. The toast is sent to the main thread because
     * confirmSwitches can run on a worker, as in PeldaVanGuideViewModel.
     */
    private fun handleHomepageAction(action: SwitchAction) {
        if (action == SwitchAction.HOMEPAGE) {
            ThreadUtils.runOnMainThread {
                ToastUtils.showToast(
                    AppContextHolder.get(),
                    R.string.switch_confirm_toast_text
                )
            }
        }
    }

    /**
     * 更新用户协议相关状态
     */
    fun updatePrivacyState() {
        PrivacyApi.saveAgreement(AppContextHolder.get())
        PrivacyApi.setAgreed(true)
    }

    fun setMode(type: Int) {
        this.mode = type
    }

    fun updateSwitchState(switchKey: String, switchState: Int) {
        Logger.debug(TAG, "switchKey:$switchKey, switchState$switchState")
        // Every bean with the matching key, in every group, gets the new state in place.
        stateLiveData.value?.groups()?.forEach { switchGroup ->
            switchGroup.forEach {
                if (it.switchKey() == switchKey) {
                    it.updateState(switchState)
                }
            }
            // This check sits inside the group loop, so for the sync key every sync bean is set
            // once per group, each time to the same state.
            if (switchKey == KEY_SWITCH_SYNC) {
                stateLiveData.value?.syncBeans()?.forEach {
                    it.updateState(switchState)
                }
            }
            Logger.debug(TAG, "switch:$switchGroup")
        }
    }

    fun updateSwitch(switchKey: String, isOpen: Boolean) {
        // The sync key and the literal package key map straight to open or closed. Other keys go
        // through SwitchController, and its computed state is written as returned. Keys with no
        // sync type are ignored.
        if (switchKey == KEY_SWITCH_SYNC || switchKey == "com.tencent.mm") {
            if (isOpen) {
                updateSwitchState(switchKey, AtlasConstants.SWITCH_STATE_OPEN)
            } else {
                updateSwitchState(switchKey, AtlasConstants.SWITCH_STATE_CLOSED)
            }
        } else {
            val switchType = SwitchTypeUtils.getSyncType(switchKey)
            Logger.debug(TAG, "switchType:$switchType, isOpen$isOpen")
            if (switchType != null) {
                val dependentAlertKey = SwitchController.SwitchControllerInstance.getInstance()
                    .computeSwitchState(switchType, isOpen)
                updateSwitchState(switchKey, dependentAlertKey)
            }
        }
    }

    companion object {
        private const val TAG = "BaseSwitchViewModel"
        /**
         * KEY_SWITCH_SYNC and FP_SWITCH_KEY are compared against bean keys in updateSwitch,
         * updateSwitchState and applySwitches.
         */
        const val KEY_SWITCH_SYNC = "key_switch_sync"
        const val FP_SWITCH_KEY = "find_phone_switch"
        const val NAME_CONFIRM = "confirm"
    }

    /**
     * Shares the caller's list. onSuccess appends the switch's record as re-read from the manager,
     * and skips it when that read returns null. onFail only logs.
     */
    class SaveSwitchCallback(private val logTag: String, private val syncType: SyncType, private val context: Context, private val cloudSwitches: MutableList<PeldaVan>) :
        SwitchCallback {
        override fun onSuccess() {
            Logger.info(logTag, "saveSwitch..." + syncType.id + ", on success")
            CloudSwitchManagerHolder.getManager().getPeldaVan(context, syncType.id)?.also {
                cloudSwitches.add(it)
            }
        }

        override fun onFail(msg: String) {
            Logger.info(logTag, "saveSwitch..." + syncType.id + ", on fail msg =" + msg)
        }
    }
}
