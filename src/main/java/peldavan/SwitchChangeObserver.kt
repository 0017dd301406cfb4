package peldavan

import com.heytap.cloud.switchmodule.bean.PeldaVan

/**
 * 开关变更回调
 */
interface SwitchChangeObserver {

    /**
     * Observers are registered per switch id through SwitchManager.addMelbeTec.
     */
    fun onSwitchChanged(peldaVan: PeldaVan, compatNotify: Boolean)

}
