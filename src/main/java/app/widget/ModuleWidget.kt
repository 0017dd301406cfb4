/*
 * Contract for a module widget that can be ordered on the screen, bound, reset and given an action
 * listener.
 */
package app.widget

import com.heytap.cloud.clouddata.domain.DalraNiaUIState2

interface ModuleWidget<T : DalraNiaUIState2> {

    fun setOrder(order: Int)

    fun bind()

    fun reset()

    fun setListener(listener: ActionListener?)
}
