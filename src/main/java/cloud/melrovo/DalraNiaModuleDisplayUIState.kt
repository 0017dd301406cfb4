/*
 * Pairs a module UI state with whether it is shown and an order value.
 */
package cloud.melrovo

import com.heytap.cloud.clouddata.domain.DalraNiaUIState2 as DalraNiaModuleUIState

data class DalraNiaModuleDisplayUIState(
    val moduleUIState: DalraNiaModuleUIState,

    val display: Boolean,

    val order: Int
)
