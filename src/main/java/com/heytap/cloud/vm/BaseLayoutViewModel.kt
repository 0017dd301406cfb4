/*
 * Records where the app was entered from, off the main thread: launchOnWorker hands the context
 * and intent to EnterFromRunnable on ExecutorHolder, which initializes DeviceUtils before storing
 * the intent's enter_from extra.
 */
package com.heytap.cloud.vm

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel

import executor.ExecutorHolder
import com.cloud.base.commonsdk.baseutils.DeviceUtils

class BaseLayoutViewModel(application: Application) : AndroidViewModel(
    application
) {
    fun launchDefault(context: Context) {
        // An empty Intent carries no enter_from, so the worker stores null.
        launchOnWorker(context, Intent())
    }

    fun launchOnWorker(applicationContext: Context, preLaunchIntent: Intent) {
        ExecutorHolder.execute(
            EnterFromRunnable(
                applicationContext,
                preLaunchIntent
            )
        )
    }

    class EnterFromRunnable(context: Context, intent: Intent) : Runnable {
        private val context: Context
        private val intent: Intent

        init {
            this.context = context
            this.intent = intent
        }

        override fun run() {
            DeviceUtils.initialize(context)
            val enterFrom = intent.getStringExtra("enter_from")
            // A value with a dot, such as a.b, is passed through parseEnterFrom; anything else,
            // including null, is stored as given.
            if (!TextUtils.isEmpty(enterFrom) && enterFrom!!.contains(".")) {
                DeviceUtils.setEnterFrom(DeviceUtils.parseEnterFrom(enterFrom))
            } else {
                DeviceUtils.setEnterFrom(enterFrom)
            }
        }
    }
}
