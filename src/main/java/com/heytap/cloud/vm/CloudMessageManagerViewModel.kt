/*
 * Keeps notification-channel switches in step between the screen, local SwitchStorage and the
 * server behind SwitchRepository. requestRefresh fetches the server state on ExecutorHolder and
 * posts it to the LiveData returned by getSwitchState. updateSwitch saves the changed channel
 * locally at once, then uploads every channel's value on the executor and sends a notification
 * formatted from the switch title and upload result.
 */
package com.heytap.cloud.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.netrequest.comm.NotificationSwitchBean

import executor.ExecutorHolder
import logging.Logger
import messageformat.MessageFormatter
import com.heytap.cloud.switchguid.repository.SwitchRepository
import notifyswitch.SwitchState
import notify.NotificationSender
import switchstorage.SwitchStorage

class CloudMessageManagerViewModel : ViewModel() {
    private var tag = "CloudMessageManagerViewModel"
    private var switchLiveData = MutableLiveData(SwitchState())

    private fun refreshSwitch() {
        val state = SwitchRepository.fetch()
        Logger.d(tag, "checkSwitch =$state")
        switchLiveData.postValue(state)
    }

    private fun uploadSwitch(
        beans: ArrayList<NotificationSwitchBean>,
        key: String,
        checked: Boolean,
        switchTitle: String
    ) {
        val result = SwitchRepository.update(beans)
        Logger.i(tag, "switch $key, open $checked, net result= $result")
        NotificationSender.getInstance().send(MessageFormatter.format(switchTitle, result))
    }

    fun getSwitchState(): LiveData<SwitchState> = switchLiveData

    // Key/value mapping between UI and network.
    enum class Channel(val key: String, val value: String) {
        CHANNEL_1("key_message_function_change", "FEATURE_STATUS_NOTIFY"),
        CHANNEL_2("key_features", "FEATURES"),
        CHANNEL_3("key_assets_changes", "ASSET_CHANGES"),
        CHANNEL_4("key_rights_and_benefits", "RIGHT_AND_BENEFITS"),
        CHANNEL_5("key_exclusive_benefits", "EXCLUSIVE_DISCOUNT");

        companion object {
            /**
             * Linear search over all channels; an unknown key returns null, which makes
             * updateSwitch do nothing.
             */
            fun fromKey(key: String): Channel? = values().firstOrNull { it.key == key }
        }
    }

    fun updateSwitch(key: String, checked: Boolean, switchTitle: String) {
        Channel.fromKey(key)?.let { target ->
            SwitchStorage.save(target.value, checked)
            val beans = ArrayList<NotificationSwitchBean>()
            beans.add(NotificationSwitchBean(target.value, checked))
            // Example: key_features yields five beans, FEATURES with checked first, then the other
            // four values in enum order read from SwitchStorage.
            Channel.values()
                .filter { it.value != target.value }
                .forEach { other ->
                    beans.add(NotificationSwitchBean(other.value, SwitchStorage.load(other.value)))
                }
            Logger.d(tag, "switch==${GsonUtil.toJson(beans)}")
            // The upload result only feeds the log and notification; local storage and the switch
            // LiveData keep their values even if it fails.
            ExecutorHolder.execute { uploadSwitch(beans, key, checked, switchTitle) }
        }
    }

    fun requestRefresh() {
        ExecutorHolder.execute { refreshSwitch() }
    }
}
