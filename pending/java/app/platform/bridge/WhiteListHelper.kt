/*
 * Forwards process events to a white-list manager: recordEvent adds stage protection for a package
 * for the given duration, and reportError removes it.
 */
package app.platform.bridge

import android.app.OplusWhiteListManager
import app.device.compat.ProcessEventCallback
import app.services.PureModule

/**
 * 白名单管理。
 *
 * 对应：[ProcessEventCallback]
 */
internal class WhiteListHelper : ProcessEventCallback {
    /**
     * Built once per instance from PureModule.context, so that context must be set before this
     * class is constructed.
     */
    private val whiteListManager = OplusWhiteListManager(PureModule.context)

    override fun recordEvent(pkgName: String, duration: Long) {
        whiteListManager.addStageProtectInfo(pkgName, duration)
    }

    override fun reportError(pkgName: String) {
        whiteListManager.removeStageProtectInfo(pkgName)
    }
}
