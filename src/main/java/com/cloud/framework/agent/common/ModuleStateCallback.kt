package com.cloud.framework.agent.common

/**
 * Told by BaseGalleryAgent when a module's run starts (state 0) and when it ends (state 1).
 */
interface ModuleStateCallback {
    fun onStateChanged(module: String, state: Int)
}
