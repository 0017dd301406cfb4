/*
 * Drives the boot-time switch guide. onCreateData builds a preset state map on a worker thread and
 * posts the merged groups, and the report methods send page-show and action events over EventBus.
 * Restricted accounts get an empty preset map. Otherwise, with recommend on, each listed switch
 * takes the manager's resolved state; without it, only switches the manager reports open keep
 * their stored state. onNextClick either applies the switches and reports "agree" or reports
 * "next", and in both cases marks the guide finished.
 */
package com.heytap.cloud.switchguid.viewmodel

import android.os.Bundle
import request.SwitchRequest
import com.heytap.cloud.BootReportMessages
import com.heytap.cloud.cloudswitch.bean.SwitchAction
import com.heytap.cloud.switchguid.PanelStateHolder
import com.heytap.cloud.utils.FindPhoneSwitchUtils
import de.AtlasConstants
import switchtype.SwitchTypeUtils
import app.support.AppContextHolder
import org.greenrobot.eventbus.EventBus
import logging.Logger
import thread.ThreadUtils
import app.account2.AccountManager
import switchmanager.CloudInitParamConfigMgr
import switchmanager.CloudSwitchManagerHolder
import switchmanager.SyncType

class BootGuideViewModel : BaseSwitchViewModel("switch_guide_boot_guide") {

    /**
     * Set in the load job from PanelStateHolder and read by every report. It stays false until
     * that job has run.
     */
    private var recommend = false
    private var startType = 0
    /**
     * Set in onNextClick, so reports before that use false.
     */
    private var firstSwitchOn = false

    override fun onCreateData(arguments: Bundle?) {
        ThreadUtils.execute {
            val presetSwitches = mutableMapOf<String, Int>()
            val fpSwitch = FindPhoneSwitchUtils.isFindPhoneSwitchOn()
            if (!AccountManager.getInstance().isRestrictedAccount()) {
                if (fpSwitch) {
                    presetSwitches[FP_SWITCH_KEY] = AtlasConstants.SWITCH_STATE_OPEN
                }
                recommend = PanelStateHolder.isRecommend()
                Logger.info(TAG, "getMergedSwitchBeans recommend: $recommend")
                if (recommend) {
                    getSwitchList().forEach {
                        val switch = SwitchTypeUtils.getSyncType(it.id)
                        if (switch != null) {
                            val state =
                                CloudSwitchManagerHolder.getManager().resolveSwitchState(switch, true)
                            presetSwitches[switch.id] = state
                        }
                    }
                } else {
                    getSwitchList().forEach {
                        // Only switches the manager reports open read their stored state, with
                        // closed passed as the fallback. All others are preset closed.
                        val state = if (CloudSwitchManagerHolder.getManager().isOpen(it)) {
                            CloudSwitchManagerHolder.getManager()
                                .getSwitchState(AppContextHolder.get(), it.id, AtlasConstants.SWITCH_STATE_CLOSED)
                        } else {
                            AtlasConstants.SWITCH_STATE_CLOSED
                        }
                        presetSwitches[it.id] = state
                    }
                }
            }

            // Posted even when the map is empty, as it is for restricted accounts.
            val switchData = getMergeLocalRepository().buildGroups(presetSwitches)
            getStateLiveData().postValue(switchData)
        }
    }

    override fun readArguments(bundle: Bundle) {
        // Becomes -1 when the bundle has no start_type.
        startType = bundle.getInt("start_type", -1)
    }

    override fun reportPageShow() {
        ThreadUtils.execute {
            // firstSwitchOn is still false here unless onNextClick has run, so the findPhone entry
            // is left out at page show.
            val switchNames = buildSwitchNamesText(recommend, firstSwitchOn, getSwitchList())
            EventBus.getDefault().post(
                BootReportMessages.buildPageShowEvent(
                    buildStateList(), switchNames,
                    if (recommend) "1" else "0", startType.toString(), startType.toString()
                )
            )
        }
    }

    override fun onBackPressed() {
        ThreadUtils.submit{
            reportBootAction(
                recommend, startType, firstSwitchOn, "back",
                getSwitchBeans())
        }
    }

    override fun onNextClick() {
        if (hasAnySwitchOn()) {
            // Computed on the calling thread before the worker starts, so the agree report inside
            // the worker sees the value.
            firstSwitchOn = isFirstSwitchOn()
            ThreadUtils.execute{
                updatePrivacyState()
                val initParam: CloudInitParamConfigMgr = SwitchRequest().also {
                    it.setSwitchAction(SwitchAction.BOOT_PAGE_ACTION)
                }
                // setSwitchEnv true keeps the find-phone state in PanelStateHolder instead of
                // saving it through FindPhoneSwitchUtils.
                applySwitches(true, TAG, initParam)
                reportBootAction(
                    recommend, startType, firstSwitchOn, "agree",
                    getSwitchBeans()
                )
            }
        } else {
            getSaveSuccessLiveData().postValue(true)
            reportBootAction(
                recommend, startType, firstSwitchOn, "next",
                getSwitchBeans()
            )
        }
        // Runs right away in both branches, without waiting for the worker that applies the
        // switches.
        PanelStateHolder.setGuideFinished(true)
        PanelStateHolder.persist()
    }

    /**
     * 从当前Switcher开关列表获取开关，用于上报
     */
    private fun getSwitchBeans(): List<SyncType> {
        // Beans whose keys map to no sync type drop out of the reported list.
        return getStateLiveData().value?.allBeans()?.mapNotNull {
            SwitchTypeUtils.getSyncType(it.switchKey())
        }?.toList() ?: emptyList()
    }

    private fun reportBootAction(
        recommend: Boolean, startType: Int, setting: Boolean,
        action: String, switches: List<SyncType>
    ) {
        val switchNames = buildSwitchNamesText(recommend, setting, switches)
        EventBus.getDefault().post(
            BootReportMessages.buildActionEvent(
                buildStateList(), switchNames, if (recommend) "1" else "0",
                startType.toString(), startType.toString(), action
            )
        )
    }

    /**
     * Returns an empty string unless recommend is set. Then it writes "findPhone;" when setting is
     * true, followed by each switch's report name with no de-duplication. For example, two
     * switches a and b give "findPhone;a;b;".
     */
    private fun buildSwitchNamesText(
        recommend: Boolean, setting: Boolean,
        switches: List<SyncType>
    ): String {
        val strNames = StringBuilder()
        if (recommend) {
            if (setting) {
                strNames.append("findPhone;")
            }
            switches.forEach {
                val peldaVan = SwitchTypeUtils.getReportName(it.id)
                strNames.append("$peldaVan;")
            }
        }
        Logger.debug(TAG, "strRecommendSwitchNames:$strNames")
        return strNames.toString()
    }

    companion object {
        private const val TAG = "BootGuideViewModel"
    }

}
