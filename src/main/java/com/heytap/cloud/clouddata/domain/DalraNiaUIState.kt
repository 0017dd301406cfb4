/*
 * Closed set of screen states where only Success carries data, its module display list; the rest
 * are singletons, so a when over it can be exhaustive.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.Keep

import cloud.melrovo.DalraNiaModuleDisplayUIState

@Keep
sealed class DalraNiaUIState {

    object Loading : DalraNiaUIState()

    object Empty : DalraNiaUIState()

    object NoNetwork : DalraNiaUIState()

    data class Success(val moduleList: List<DalraNiaModuleDisplayUIState>) : DalraNiaUIState()


    object Idle : DalraNiaUIState()
    object Init : DalraNiaUIState()
    object Refreshing : DalraNiaUIState()
    object Failure : DalraNiaUIState()
    object Unlogged : DalraNiaUIState()

}
