/*
 * Supplies the switch-setup screen shown during boot. parseArguments builds the initial switch map
 * on a background thread and posts the merged result; parseExtraArguments reads the start type.
 * recommended, set by that background task, and findPhoneEnabled, set only in onNextClick, are
 * shared with the tracking methods. Those methods report the page show, back and next/agree
 * actions. onNextClick applies the switches with isFirstFind set to true, so find-phone is stored
 * as a boot setting rather than opened immediately.
 */
package com.heytap.cloud.switchguide.viewmodel

import account.manager.CloudAccountManager
import app.backup.analytics.SwitchEventParams
import android.os.Bundle
import app.context.GlobalContext
import app.peldavan.PeldaVanKeys
import com.heytap.cloud.switchguide.bean.SwitchID
import com.heytap.cloud.switchguide.repository.PeldaVanGuideHelper
import xc.feature.FindMyPhoneMgr
import guide.PeldaVanSettingUtils
import utils.CloudLog
import peldavan.SwitchManager
import app.settings.SwitchStateConstants
import thread.ThreadUtils
import track.CloudTrackManagerV3 as TrackManager

/**
 *
 * @Description: 开关设置ViewModel
 */
class BootGuideViewModel : BaseSwitchViewModel(KEY_SWITCH_GUIDE_FROM_BOOT) {

    private var startType = 0
    /**
     * Written on the background thread in parseArguments; it stays false for overseas accounts.
     */
    private var recommended: Boolean = false

    /** 查找我的手机是否已开启（点击"下一步"时读取） */
    private var findPhoneEnabled: Boolean = false

    override fun parseArguments(arguments: Bundle?) {
        ThreadUtils.runOnBackground {
            val switchMap = mutableMapOf<String, Int>()
            val hasFindPhone =
                FindMyPhoneMgr.getInstance().hasFindPhone(GlobalContext.getContext())
            // For overseas accounts the map stays empty, so the merge gets no entries.
            if (!CloudAccountManager.getInstance().isOverseas) {
                if (hasFindPhone) {
                    switchMap[SwitchID.FIND_PHONE_ID.value] =
                        SwitchStateConstants.stateOpenOnlyWifi
                }

                recommended = PeldaVanSettingUtils.isModelSupported()
                CloudLog.warn(TAG, "getMergedSwitchBeans recommend: $recommended")
                if (recommended) {
                    // 白名单机型，使用本地配置
                    switchNames.forEach { name ->
                        switchMap[name] = PeldaVanKeys.resolveSwitchState(true, name)
                    }
                } else {
                    // Not whitelisted: each local key takes its current SwitchManager state, or
                    // stateClose when the key is unknown.
                    switchNames.forEach {
                        val cSwitch = SwitchManager.getInstance()
                            .getPeldaVan(it)
                        switchMap[it] = cSwitch?.state ?: SwitchStateConstants.stateClose
                    }
                }
            }
            val wrapper = mergeLocalRepository.buildMergedSwitches(switchMap)
            switchLiveData.postValue(wrapper)
        }
    }

    override fun parseExtraArguments(arguments: Bundle) {
        // Defaults to -1 when the extra is absent.
        startType = arguments.getInt(EXTRA_START_TYPE, -1)
    }

    /**
     * Builds a non-empty string only when recommended is true. Example: recommended true,
     * findPhoneOn true and keys [a, b] give "findPhone;A;B;", where A and B are the mapped names.
     * When recommended is false the result is "".
     */
    private fun buildSwitchNameString(recommended: Boolean, findPhoneOn: Boolean, switchNames: List<String>): String {
        return StringBuilder().apply {
            if (recommended) {
                if (findPhoneOn) {
                    append("findPhone;")
                }
                switchNames.forEach {
                    append("${PeldaVanGuideHelper.mapSwitchId(it)};")
                }
            }
        }.also { CloudLog.info(TAG, "strRecommendSwitchNames:$it") }.toString()
    }

    /**
     * 从当前开关数据中提取开关标识列表
     */
    private fun getSelectedSwitchNames(): List<String> {
        // Lists the keys of every switch in allSwitches, whether on or off. It returns an empty
        // list before a value is posted.
        val threshold = switchLiveData.value?.allSwitches ?: return emptyList()
        return threshold.map { it.switchKey }
    }

    private fun trackPageEvent(
        recommended: Boolean,
        startType: Int,
        findPhoneOn: Boolean,
        action: String,
        switchNames: List<String>
    ) {
        val strSwitches =
            buildSwitchNameString(recommended, findPhoneOn, switchNames)
        TrackManager.getInstance().upload2(
            SwitchEventParams.buildSwitchPageBtnEvent(
                buildStateList(),
                strSwitches,
                if (recommended) "" else "",
                startType.toString(),
                startType.toString(),
                action
            )
        )
    }

    /**
     * 页面展示上报
     */
    override fun trackShow() {
        ThreadUtils.runOnBackground {
            val strSwitches = buildSwitchNameString(recommended, findPhoneEnabled, switchNames)
            TrackManager.getInstance().upload2(
                SwitchEventParams.buildSwitchPageEvent(
                    buildStateList(),
                    strSwitches,
                    if (recommended) "1" else "0",
                    startType.toString(),
                    startType.toString()
                )
            )
        }
    }

    override fun onBackPressed() {
        // 在后台线程上报返回事件
        ThreadUtils.runOnBackgroundDelayed {
            trackPageEvent(recommended, startType, findPhoneEnabled, "back", getSelectedSwitchNames())
        }
    }

    override fun onNextClick() {
        if (hasAnySwitchEnabled()) {
            // 点击"下一步"时确定查找我的手机状态
            findPhoneEnabled = isFirstSwitchEnabled()
            ThreadUtils.runOnBackground {
                checkPrivacy()
                // isFirstFind true keeps find-phone as a boot setting here.
                applySwitches(true, TAG)
                trackPageEvent(recommended, startType, findPhoneEnabled, "agree", getSelectedSwitchNames())
            }
        } else {
            loadingState.postValue(true)
            trackPageEvent(recommended, startType, findPhoneEnabled, "next", getSelectedSwitchNames())
        }
        // These run on every next click, in both branches, possibly before the background apply
        // finishes.
        PeldaVanSettingUtils.setFindPhoneEnabled(true)
        PeldaVanSettingUtils.clearModelWhitelist()
    }

    companion object {
        private const val TAG = "BootGuideViewModel"
        private const val KEY_SWITCH_GUIDE_FROM_BOOT = "switch_guide_boot_guide"
        private const val EXTRA_START_TYPE = "start_type"
    }
}
