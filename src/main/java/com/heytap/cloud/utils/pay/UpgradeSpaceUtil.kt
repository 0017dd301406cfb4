/*
 * Logs and drops the held activity reference when the observed lifecycle reaches ON_DESTROY, so
 * this object no longer points at a destroyed activity.
 */
package com.heytap.cloud.utils.pay

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import logging.Logger

class UpgradeSpaceUtil : LifecycleObserver {

    companion object {
        const val TAG = "UpgradeSpaceUtil"
    }

    private var activity: AppCompatActivity? = null

    /**
     * Runs only after this object has been added as an observer to a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Logger.debug(TAG, "onDestroy $activity")
        activity = null
    }
}
