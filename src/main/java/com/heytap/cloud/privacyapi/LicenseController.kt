/*
 * Keeps one process-wide list of listeners that wait for the user's license consent, ordered by
 * priority, and sends consent events to them. init registers an observer on a persistent
 * preference key. When that key changes to true, every registered listener's agree() runs; when it
 * changes to false, each listener gets withdraw(). requestAgree answers at once if PrivacyApi
 * already reports consent and otherwise queues the listener, while registerAgreeListener always
 * queues it. Listeners are not removed after agree(), so a later change to true calls them again.
 */
package com.heytap.cloud.privacyapi

import android.content.Context
import androidx.annotation.MainThread
import persist.PersistPreferences
import logging.Logger
import kotlin.LazyThreadSafetyMode
import thread.ThreadUtils

class LicenseController {

    private var context: Context? = null

    /**
     * Subclasses must implement agree(); the other callbacks default to no-ops, and priority()
     * decides where the listener sits in the list.
     */
    abstract class AgreeLicenseListener : Comparable<AgreeLicenseListener> {
        open fun priority(): Int {
            return 0
        }

        @MainThread
        abstract fun agree()

        open fun updateAgree() {
        }

        open fun updateDisagree() {
        }

        open fun withdraw() {
        }

        override fun toString(): String {
            return "${hashCode()} priority:${priority()}"
        }

        // higher priority sorts first
        override fun compareTo(other: AgreeLicenseListener): Int {
            // Example: this priority 1 and other priority 5 gives 5 - 1 = 4, a positive result, so
            // this listener sorts after the other one.
            return other.priority() - priority()
        }
    }

    private val tag = "License.Controller"

    /**
     * Kept in descending priority order, holds no duplicates, and is read by every dispatch
     * method.
     */
    private val agreeListeners = ArrayList<AgreeLicenseListener>()


    /**
     * Reads the consent state from PrivacyApi on each call instead of caching it.
     */
    private fun hadShownAndAgreed(): Boolean {
        return PrivacyApi.isLicenseAgreed()
    }

    private fun observePreference(context: Context) {
        val prefs =
            PersistPreferences.getInstance(context, "com.heytap.cloud_persist_pref")
        prefs.registerObserver("key_show_license") { c, s, k ->
            val showLicenseDialogAndAgree = prefs.getBoolean(k, false)
            Logger.i(tag, "registerObserver hadShowLicenseDialogAndAgree:$showLicenseDialogAndAgree")
            onAgreeStateChanged( showLicenseDialogAndAgree)
        }
    }

    private fun addListener(listener: AgreeLicenseListener) {
        // keep the list ordered by priority
        if (!agreeListeners.contains(listener)) {
            with(agreeListeners) {
                add(listener)
                sort()
            }
        }
    }

    private fun onAgreeStateChanged(agree: Boolean) {
        Logger.d(tag, "setHadShowLicenseDialogAndAgree = $agree")
        if (agree) {
            // Iterating over a copy lets agree() register or remove listeners without a
            // ConcurrentModificationException.
            val iterator = ArrayList(agreeListeners).iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                next.agree()
            }
        } else {
            notifyWithdraw()
        }
    }

    fun requestAgree(listener: AgreeLicenseListener) {
        ThreadUtils.runOnMainThread {
            // A listener that is called here right away is not stored, so it gets no later
            // updateAgree/withdraw callbacks.
            if (hadShownAndAgreed()) {
                listener.agree()
            } else {
                addListener(listener)
            }
        }
    }

    fun init(context: Context) {
        this.context = context
        Logger.d(
            tag,
            "load hadShowLicenseDialogAndAgree:${hadShownAndAgreed()} "
        )
        // Until init runs, no observer exists, so preference changes never reach the queued
        // listeners.
        observePreference(context)
    }

    fun registerAgreeListener(listener: AgreeLicenseListener) {
        ThreadUtils.runOnMainThread {
            addListener(listener)
        }
    }

    @MainThread
    fun notifyAgree() {
        // Iterates the live list, unlike notifyWithdraw and onAgreeStateChanged, which both work
        // on a copy.
        for (l in agreeListeners) {
            l.updateAgree()
        }
    }

    @MainThread
    fun notifyDisagree() {
        for (l in agreeListeners) {
            l.updateDisagree()
        }
    }

    @MainThread
    fun notifyWithdraw() {
        // The copy lets withdraw() remove its own listener during the loop.
        for (l in ArrayList(agreeListeners)) {
            l.withdraw()
        }
    }

    @MainThread
    fun removeAgreeListener(listener: AgreeLicenseListener) {
        if (agreeListeners.contains(listener)) {
            agreeListeners.remove(listener)
        }
    }

    companion object {
        /**
         * SYNCHRONIZED creates the single instance exactly once, even when getInstance is called
         * from several threads at the same time.
         */
        private val INSTANCE: Lazy<LicenseController> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LicenseController() }

        fun getInstance(): LicenseController {
            return INSTANCE.value
        }
    }
}
