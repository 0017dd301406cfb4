/*
 * Observes an activity's lifecycle. It logs creation, and on destroy it removes itself as an
 * observer and drops the activity's entry from a shared map of managers. It also defines the
 * dialog ids as an enum.
 */
package com.cloud.base.commonsdk.backup.util.dialog

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import logging.Logger
import java.util.WeakHashMap

class DialogManager(private val activity: AppCompatActivity) : LifecycleObserver {

    companion object {
        /**
         * Shared by every manager; onDestroy removes the entry for its own activity.
         */
        private val instances = WeakHashMap<AppCompatActivity, DialogManager>()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Logger.d("DialogManager", "onCreate activity:$activity")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Logger.d("DialogManager", "onDestroy activity:$activity")
        activity.lifecycle.removeObserver(this)
        instances.remove(activity)
    }

    enum class DialogId(val id: Int) {
        DLG_CHECK_USAGE_STATS_PERMISSION(1001),
        DLG_PROMPT_USAGE_STATS_PERMISSION(1002)

    }
}
