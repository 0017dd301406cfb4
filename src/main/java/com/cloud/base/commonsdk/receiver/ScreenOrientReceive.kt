package com.cloud.base.commonsdk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import executor.AsyncTaskRunner
import h4.AppLogger
import kotlin.jvm.functions.Function0

class ScreenOrientReceive : BroadcastReceiver() {

    private lateinit var tag: String
    private lateinit var callback: Function0<Unit>

    companion object {
        private fun ScreenOrientReceive.dispatchOrientChange() {
            AppLogger.log("$tag", "ScreenOrientReceive ")
            callback.invoke()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Work leaves onReceive through AsyncTaskRunner; if tag or callback was never assigned,
        // the posted task throws rather than onReceive.
        AsyncTaskRunner.post { dispatchOrientChange() }
    }
}
