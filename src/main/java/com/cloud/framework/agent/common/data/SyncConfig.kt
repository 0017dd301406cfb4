/*
 * Settings bundle; module is private, so outside code reads only the other seven values.
 */
package com.cloud.framework.agent.common.data

class SyncConfig(
    val position: Int,
    private val module: String,
    val count: Int,
    val size: Int,
    val enabled: Boolean,
    val kind: Int,
    val active: Boolean,
    val limit: Int
) {
}
