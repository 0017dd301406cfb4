/*
 * Receives the outcome of one switch write, keyed by that switch's id.
 */
package peldavan

import com.heytap.cloud.switchmodule.bean.SwitchResult

interface SwitchResultListener {

    fun onResult(switchId: String, switchResult: SwitchResult)

}
