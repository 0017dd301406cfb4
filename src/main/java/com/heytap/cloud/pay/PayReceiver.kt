/*
 * Handles a broadcast by opening the payment web page with the source "notification"; nothing
 * happens when the context is null.
 */
package com.heytap.cloud.pay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.heytap.cloud.pay.api.CloudPayManager

class PayReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            CloudPayManager.jumpToPayWebUrl(it, "notification")
        }
    }
}
