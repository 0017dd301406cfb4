package zg

import android.content.Context
import app.peldavan.PeldaVanKeys
import com.heytap.cloud.switchmodule.bean.SwitchResult
import peldavan.SwitchManager
import peldavan.SwitchResultListener

/**
 * The module switches as the switch pages read and set them, kept by [SwitchManager]. A switch
 * turned on takes the state that PeldaVanKeys gives its id (all networks or Wi-Fi only).
 */
class CloudSyncProvider private constructor() {

    fun isOpen(type: SwitchType): Boolean = SwitchManager.getInstance().isSwitchOpen(type.id)

    fun getState(context: Context, id: String, defaultState: Int): Int =
        SwitchManager.getInstance().getPeldaVan(id)?.state ?: defaultState

    /**
     * The request's actions say which page asked; SwitchManager records and reports the change
     * without them.
     */
    fun setSwitch(
        context: Context,
        type: SwitchType,
        open: Boolean,
        request: SwitchActionRequest,
        callback: ResultCallback,
        isSecurity: Boolean,
    ) {
        SwitchManager.getInstance().setSwitch(
            type.id, PeldaVanKeys.resolveSwitchState(open, type.id), isSecurity,
            object : SwitchResultListener {
                override fun onResult(switchId: String, switchResult: SwitchResult) {
                    if (switchResult.isSuccess) callback.onSuccess() else callback.onFail(switchResult.resultCode.toString())
                }
            })
    }

    companion object {
        private val INSTANCE = CloudSyncProvider()

        @JvmStatic
        fun instance(): CloudSyncProvider = INSTANCE
    }
}
