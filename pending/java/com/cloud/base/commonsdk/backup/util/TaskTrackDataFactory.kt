/*
 * Supplies a new, independent TaskTrackData instance on every call.
 */
package com.cloud.base.commonsdk.backup.util

object TaskTrackDataFactory {
    fun createTrackData() = TaskTrackData()
}
