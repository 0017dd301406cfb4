/*
 * Measures call durations in memory. recordStart stores the current wall-clock time under a key
 * built from tag and method, and logElapsed looks up that key and logs the difference at debug
 * level. Both calls must pass identical strings to pair up.
 */
package com.heytap.cloud.homepage.utils

import androidx.collection.ArrayMap
import utils.CloudLog

/**
 * Logs the time elapsed between a recorded start and a later call for the same tag and method.
 */
object HomePageMethodMonitor {

        private val startTimestamps: ArrayMap<String, Long> = ArrayMap()

        // ---------------------------------------------------------------------
        // Key construction
        // ---------------------------------------------------------------------
        private fun buildKey(tag: String, method: String): String {
            // For tag Home and method onCreate this yields [Home]-[onCreate].
            return "[$tag]-[$method]"
        }

        // ---------------------------------------------------------------------
        // API
        // ---------------------------------------------------------------------
        @JvmStatic
        fun recordStart(tag: String, method: String) {
            val key = buildKey(tag, method)
            startTimestamps[key] = System.currentTimeMillis()
        }

        @JvmStatic
        fun logElapsed(tag: String, method: String) {
            val key = buildKey(tag, method)
            val startTime = startTimestamps[key] ?: 0L
            // With no recorded start the lookup falls back to 0, so nothing is logged.
            if (startTime <= 0L) return
            // The start entry is kept, so repeated calls keep measuring from the same start until
            // recordStart overwrites it.
            val cost = System.currentTimeMillis() - startTime
            CloudLog.debug("HomePageMethodMonitor", "$key cost = $cost")
        }
}
