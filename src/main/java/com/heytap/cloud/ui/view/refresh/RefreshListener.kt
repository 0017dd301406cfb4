/*
 * Declares a single argument-free callback for refresh notification.
 */
package com.heytap.cloud.ui.view.refresh

interface RefreshListener {
    fun onRefresh()
}
