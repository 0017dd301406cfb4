/*
 * Keeps two listener lists, one for agreeing to the license and one for withdrawing it, behind a
 * single lazily created instance. The agree list is read and changed only inside
 * ThreadUtils.runOnMainThread blocks, and its listeners run there. The withdraw list is changed
 * and run directly on whichever thread calls in. Both add methods skip a listener that is already
 * present, and only agree listeners can be removed.
 */
package com.heytap.cloud.privacy

import thread.ThreadUtils
import task.MainThreadTask
import task.Task

/**
 * Tracks listeners that need to be notified during privacy state changes.
 */
class CloudPrivacyListenerDispatcher {
    private val agreeLicenseListeners = ArrayList<MainThreadTask>()
    private val withdrawLicenseListeners = ArrayList<Task>()

    fun notifyAgreeListeners() {
        ThreadUtils.runOnMainThread {
            // Iterates over a copy, so a listener that adds or removes agree listeners while
            // running does not disturb this loop.
            for (listener in ArrayList(agreeLicenseListeners)) {
                listener.run()
            }
        }
    }

    fun notifyWithdrawListeners() {
        // Runs on the caller's thread, in the order the listeners were added.
        for (listener in withdrawLicenseListeners) {
            listener.run()
        }
    }

    fun addAgreeListener(agreeLicenseListener: MainThreadTask) {
        ThreadUtils.runOnMainThread {
            if (!agreeLicenseListeners.contains(agreeLicenseListener)) {
                agreeLicenseListeners.add(agreeLicenseListener)
            }
        }
    }

    fun addWithdrawListener(withdrawLicenseListener: Task) {
        if (!withdrawLicenseListeners.contains(withdrawLicenseListener)) {
            withdrawLicenseListeners.add(withdrawLicenseListener)
        }
    }

    fun removeAgreeListener(agreeLicenseListener: MainThreadTask) {
        ThreadUtils.runOnMainThread {
            if (agreeLicenseListeners.contains(agreeLicenseListener)) {
                agreeLicenseListeners.remove(agreeLicenseListener)
            }
        }
    }

    companion object {
        private val TAG = "CloudPrivacyListenerDispatcher"
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CloudPrivacyListenerDispatcher()
        }

        fun getInstance(): CloudPrivacyListenerDispatcher = instanceLazy.value
    }
}
