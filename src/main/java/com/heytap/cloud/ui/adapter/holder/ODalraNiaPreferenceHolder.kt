/*
 * Empty, transparent spacer row built on a bare FrameLayout. setup gives it full width and a
 * default height of 30 dp converted to pixels. bind replaces that height with the entity's
 * spaceHeight when the value is positive.
 */
package com.heytap.cloud.ui.adapter.holder

import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.heytap.cloud.ui.utils.DimensionUtils
import preference.entity.PreferenceEntity
import preference.entity.ODalraNiaPreferenceEntity as SpacePreferenceEntity

/**
 * 间距列表项
 *
 */
internal class ODalraNiaPreferenceHolder(parent: ViewGroup) :
    OCloudPreferenceHolder<PreferenceEntity>(FrameLayout(parent.context)) {
    private val defaultHeight = DimensionUtils.dpToPx(30)

    override fun setup() {
        super.setup()
        itemView
            .setBackgroundColor(Color.TRANSPARENT)
        itemView.layoutParams = ViewGroup
            .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight)
    }

    override fun bind(data: PreferenceEntity, payload: Any?) {
        if (data !is SpacePreferenceEntity) return
        itemView.layoutParams = itemView.layoutParams.apply {
            // For example, a spaceHeight of 0 or -5 keeps the default, while 48 sets the height to
            // 48 px.
            val height = if (data.spaceHeight > 0) data.spaceHeight else defaultHeight
            this.height = height
        }
    }
}
