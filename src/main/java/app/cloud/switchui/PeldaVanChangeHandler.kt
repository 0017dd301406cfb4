/*
 * Receives switch changes and runs the subclass's applySwitch for each change through
 * ThreadUtils.runSerial, not directly inside onSwitchChanged.
 */
package app.cloud.switchui

import com.heytap.cloud.switchmodule.bean.PeldaVan
import peldavan.SwitchChangeObserver
import thread.ThreadUtils

abstract class PeldaVanChangeHandler : SwitchChangeObserver {

    abstract fun applySwitch(switches: PeldaVan, isOpen: Boolean)

    override fun onSwitchChanged(peldaVan: PeldaVan, isOpen: Boolean) {
        ThreadUtils.runSerial {
            applySwitch(peldaVan, isOpen)
        }
    }

}
