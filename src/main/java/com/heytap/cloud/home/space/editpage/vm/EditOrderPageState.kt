/*
 * States the edit-order page can show: loading, no network, a generic error, or loaded options.
 */
package com.heytap.cloud.home.space.editpage.vm

import app.clouddata.order.EditOrderOptions

sealed class EditOrderPageState{
    object Loading : EditOrderPageState()
    object NoNetwork : EditOrderPageState()
    object Error : EditOrderPageState()
    data class Success(val editOrderOptions: EditOrderOptions) : EditOrderPageState()
}
