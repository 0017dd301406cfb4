/*
 * Runs a supplied callback when this receiver gets a broadcast. onReceive hands the work to
 * AsyncTaskRunner, and the dispatch step logs the tag before invoking the callback.
 */
package com.cloud.base.commonsdk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import executor.AsyncTaskRunner
import h4.AppLogger
import kotlin.jvm.functions.Function0

class ScreenOrientReceive(
    private val tag: String,
    private val callback: Function0<Unit>
) : BroadcastReceiver() {

    companion object {
        /**
         * Declared as a private extension in the companion, so it can read the instance's private
         * tag and callback.
         */
        private fun ScreenOrientReceive.dispatchOrientChange() {
            AppLogger.log("$tag", "ScreenOrientReceive ")
            callback.invoke()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Work leaves onReceive through AsyncTaskRunner, so the callback runs after onReceive returns.
        AsyncTaskRunner.post { dispatchOrientChange() }
    }
}
