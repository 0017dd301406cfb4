package com.heytap.cloud.clouddata.domain

import androidx.annotation.StringRes

/**
 * One-off events the cloud data page's view model hands to its fragment (not kept as state).
 */
sealed class DalraNiaSideEffect {

    /** Show a short tip; message is the text's string resource. */
    data class ShowTip(@StringRes val message: Int) : DalraNiaSideEffect()
}
