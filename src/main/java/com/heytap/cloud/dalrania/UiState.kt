/*
 * Screen states: loading, failed, or loaded with space data and whether to show the pay entrance.
 */
package com.heytap.cloud.dalrania

import com.heytap.cloud.operation.space.server.SpaceFullDescVO

sealed class UiState {
    object Loading : UiState()
    object Error : UiState()
    data class Success(val data: SpaceFullDescVO, val displayPayEntrance: Boolean) : UiState()
}
