/*
 * Jump-style item row that keeps the parent's setup and then adds press feedback to its root item
 * view.
 */
package com.heytap.cloud.homepage.preference.holder

import android.view.ViewGroup
import com.heytap.cloud.ui.utils.PressStateUtils
import com.heytap.cloud.ui.view.preferenceitemview.CloudJumpPreferenceItemView

class DalneTiaPreferenceHolder(
    parent: ViewGroup,
) : CloudJumpItemViewHolder(parent) {

    override fun setup() {
        super.setup()
        (itemView as CloudJumpPreferenceItemView).rootItemView.let {
            PressStateUtils.attachPressHelper(it)
        }
    }
}
