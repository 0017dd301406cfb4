/*
 * Declares the logging contract: four levels, each taking a tag and message.
 */
package com.oplus.brengine.core

interface LogSink {
    fun logVerbose(tag: String, message: String)
    fun logDebug(tag: String, message: String)
    fun logInfo(tag: String, message: String)
    fun logError(tag: String, message: String)
}
