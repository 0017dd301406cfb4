/*
 * Carries the outcome of one plugin run: the plugin and timeout are always set. The error, extras
 * or end data are only set by the matching constructor and are read-only afterwards. All secondary
 * constructors chain down to the (plugin, timeout) one.
 */
package com.heytap.cloud.backuprestore.module.systemapp.backup

import android.os.Bundle
import com.oplus.brengine.common.PluginInfo
import com.oplus.brengine.core.BRListener

class PluginEvent {
    val plugin: PluginInfo
    var error: Throwable? = null
        private set
    var extras: Bundle? = null
        private set
    var data: BRListener.PluginEndData? = null
        private set
    val timeout: Long

    /**
     * Sets extras together with an error, through the error constructor. An event built this way
     * never has data.
     */
    constructor(plugin: PluginInfo, extras: Bundle?, error: Throwable?, timeout: Long) : this(
        plugin,
        error,
        timeout
    ) {
        this.extras = extras
    }

    constructor(plugin: PluginInfo, error: Throwable?, timeout: Long) : this(plugin, timeout) {
        this.error = error
    }

    constructor(plugin: PluginInfo, data: BRListener.PluginEndData, timeout: Long) : this(plugin, timeout) {
        this.data = data
    }

    /**
     * The only constructor that assigns the two vals; every other constructor delegates here
     * before setting its own optional field.
     */
    constructor(plugin: PluginInfo, timeout: Long) {
        this.plugin = plugin
        this.timeout = timeout
    }
}
