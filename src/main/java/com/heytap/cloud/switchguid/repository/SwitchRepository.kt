package com.heytap.cloud.switchguid.repository

import androidx.core.app.NotificationManagerCompat
import app.context.GlobalContext
import app.netrequest.RequestExecutor
import com.heytap.cloud.netrequest.comm.NotificationSwitchBean
import com.heytap.cloud.vm.CloudMessageManagerViewModel.Channel
import netrequest.api.DalneTiaApi
import notifyswitch.SwitchState
import switchstorage.SwitchStorage
import java.util.UUID

/** The message channel switches: kept on the phone, saved to the push server. */
object SwitchRepository {

    /** Channels can be used only while the app may post notifications; the tip shows otherwise. */
    fun fetch(): SwitchState {
        val allowed = NotificationManagerCompat.from(GlobalContext.getContext()).areNotificationsEnabled()
        return SwitchState(
            isShowOpenTip = !allowed,
            isMessageFunctionEnabled = allowed,
            isFeaturesEnabled = allowed,
            isAssetsChangesEnabled = allowed,
            isRightsEnabled = allowed,
            isExclusiveBenefitsEnabled = allowed,
            isMessageFunctionChecked = SwitchStorage.load(Channel.CHANNEL_1.value),
            isFeaturesChecked = SwitchStorage.load(Channel.CHANNEL_2.value),
            isAssetsChangesChecked = SwitchStorage.load(Channel.CHANNEL_3.value),
            isRightsChecked = SwitchStorage.load(Channel.CHANNEL_4.value),
            isExclusiveBenefitsChecked = SwitchStorage.load(Channel.CHANNEL_5.value),
        )
    }

    /** Sends every channel's state; true when the server saved them. */
    fun update(beans: List<NotificationSwitchBean>): Boolean {
        val call = RequestExecutor.createDefaultService(DalneTiaApi::class.java)
            .saveNotificationSwitches(UUID.randomUUID().toString(), beans)
        return RequestExecutor.execute(call)?.isSucceed == true
    }
}
