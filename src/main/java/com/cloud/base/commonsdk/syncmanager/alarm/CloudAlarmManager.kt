/*
 * This process-wide singleton keeps a list of alarm processors. It passes each intent that has a
 * non-empty action to all of them, in registration order. Registration and dispatch lock the same
 * instance.
 */
package com.cloud.base.commonsdk.syncmanager.alarm

import android.content.Intent
import utils.CloudLog

class CloudAlarmManager {
    companion object {
        /**
         * The instance is built on first access under a lock, so concurrent first callers share
         * one object; getInstance and getInstanceLazy return the same object.
         */
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CloudAlarmManager() }
        fun getInstance() = sInstance
        fun getInstanceLazy() = sInstance
    }


    private var processors: MutableList<AlarmProcessor> = ArrayList<AlarmProcessor>()

    @Synchronized
    fun registerProcessor(processor: AlarmProcessor) {
        // A processor already in the list, by equals, is not added again, so it never sees one
        // intent twice.
        if (!processors.contains(processor)) {
            processors.add(processor);
        }
    }

    @Synchronized
    fun dispatchAlarm(intent: Intent) {
        val action = intent.action
        if (action == null || action.isEmpty()) {
            return;
        }
        CloudLog.debug("CloudAlarmManager", "processAlarmMessage..." + action);
        for (processor in processors) {
            // The result is discarded, so every processor sees every intent even after an earlier
            // one returns true.
            processor.handleAlarm(intent)
        }
    }
}
