/*
 * Supplies the switch-setup screen that is opened from login. parseArguments takes a package name
 * and a JSON switch map from the Bundle, then parses and merges the map on a background thread and
 * posts the result to the inherited switchLiveData. The tracking overrides later read packageName
 * and switchMap, and each one tags its event with "login". onNextClick either records privacy
 * consent and starts the security check that applies the switches, or only posts the loading state
 * when no switch is enabled.
 */
package com.heytap.cloud.switchguide.viewmodel

import app.backup.analytics.BackupEventParams
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.switchguide.bean.SwitchID
import java.lang.reflect.Type
import utils.CloudLog
import app.settings.SwitchStateConstants
import thread.ThreadUtils
import track.CloudTrackManagerV3 as TrackManager

/**
 *
 * @Description: 开关设置ViewModel
 */
class AccountGuideViewModel : BaseSwitchViewModel(KEY_SWITCH_GUIDE_FROM_LOGIN) {
    private var packageName: String = ""
    /**
     * Written by the background task in parseArguments. It stays null until that task finishes, or
     * when no setting string was passed; trackShow then gets an empty name string.
     */
    private var switchMap: Map<String, Int>? = null

    override fun parseArguments(bundle: Bundle?) {
        packageName = bundle?.getString(KEY_CLOUD_SWITCH_PACKAGE_NAME).orEmpty()
        val req = bundle?.getString(KEY_CLOUD_SWITCH_SETTING)
        ThreadUtils.runOnBackground {
            switchMap = parseIntentData(req)
            // A null or empty result falls back to a single find-phone entry with state 1, so the
            // merge always receives at least that entry.
            val wrapper = if (switchMap?.isNotEmpty() == true) {
                mergeLocalRepository.buildMergedSwitches(switchMap!!)
            } else {
                mergeLocalRepository.buildMergedSwitches(mapOf(SwitchID.FIND_PHONE_ID.value to 1))
            }
            switchLiveData.postValue(wrapper)
        }
    }

    /**
     * Returns null when req is empty or parses to null. Otherwise it returns a LinkedHashMap whose
     * first entry is the find-phone id forced to stateOpenOnlyWifi, followed by the parsed entries
     * in their order. Example: {"x":2} gives {findPhone: stateOpenOnlyWifi, x: 2}, and {} gives a
     * map holding only the find-phone entry.
     */
    private fun parseIntentData(req: String?): Map<String, Int>? {
        CloudLog.info(TAG, "parseIntentData req = " + req)
        val type: Type = object : TypeToken<LinkedHashMap<String?, Int?>?>() {}.type
        val switchMap: Map<String, Int>? = if (!TextUtils.isEmpty(req)) {
            GsonUtil.fromJsonWithType(req, type)
        } else {
            null
        }
        val map: MutableMap<String, Int> = LinkedHashMap()
        map[SwitchID.FIND_PHONE_ID.value] = SwitchStateConstants.stateOpenOnlyWifi
        switchMap?.let {
            for (entry in it.entries) {
                // Dropping any find-phone entry from the input keeps the forced state.
                if (SwitchID.FIND_PHONE_ID.value != entry.key) {
                    map[entry.key] = entry.value
                }
            }
            return map
        }
        return null
    }

    override fun trackShow() {
        TrackManager.getInstance().upload2(
            BackupEventParams.buildSwitchPageEvent(
                buildStateList(),
                buildSwitchNames(switchMap),
                "login",
                packageName
            )
        )
    }

    override fun trackButtonClick(btnText: String) {
        TrackManager.getInstance().upload2(BackupEventParams.buildCombineDialogBtnEvent(btnText, "login", packageName))
    }

    override fun trackConfirmClick(btnText: String) {
        TrackManager.getInstance().upload2(
            BackupEventParams.buildSwitchPageBtnEvent(
                buildStateList(),
                buildSwitchNames(switchMap),
                btnText,
                "login",
                packageName
            )
        )
    }

    override fun trackSwitchClick(switchKey: String?) {
        // switchKey must be non-null; the !! throws otherwise.
        TrackManager.getInstance().upload2(BackupEventParams.buildRemindDialogEvent(switchKey!!, "login", packageName))
    }

    override fun trackSwitchButtonClick(switchKey: String?, btnText: String) {
        TrackManager.getInstance().upload2(BackupEventParams.buildRemindDialogBtnEvent(switchKey!!, btnText, "login", packageName))
    }

    override fun onNextClick() {
        if (hasAnySwitchEnabled()) {
            checkPrivacy()
            // checkPrivacy runs first on the calling thread; passing false suppresses the result
            // toast.
            ThreadUtils.runOnBackground { checkSecurity(TAG, false) }
        } else {
            // No switch is enabled, so nothing is applied and only the loading state is posted.
            loadingState.postValue(true)
        }
    }

    companion object {
        private const val TAG = "AccountGuideViewModel"
        private const val KEY_SWITCH_GUIDE_FROM_LOGIN = "switch_guide_login"
        private const val KEY_CLOUD_SWITCH_PACKAGE_NAME = "key_cloud_switch_package_name"
        private const val KEY_CLOUD_SWITCH_SETTING = "key_cloud_switch_setting"
    }
}
