/*
 * Renders a preference row that carries a checkbox. setupView builds a centered, wrap-content
 * checkbox, installs it as the row's widget and styles the row. bindData then maps the item's
 * checked flag onto the checkbox state. Because checkbox is lateinit, setupView must run before
 * bindData reads it.
 */
package com.heytap.cloud.ui.adapter.holder

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import checkdata.CheckablePreferenceData
import com.garberex.appcompat.checkbox.COUICheckBox
import com.heytap.cloud.ui.preference.OCloudPreferenceView
import itemdata.PreferenceData
import prefstyle.PreferenceStyleHelper

open class OCloudCheckboxPreferenceHolder(parent: ViewGroup) : OCloudJumpPreferenceHolder(parent) {
    protected lateinit var checkbox: COUICheckBox

    override fun bindData(data: PreferenceData, extraBundle: Any?) {
        super.bindData(data, extraBundle)
        // Data of any other type leaves the checkbox state as it was.
        if (data is CheckablePreferenceData) {
            // 2 = checked, 0 = unchecked
            checkbox.state =  if(data.isChecked) 2 else 0
        }
    }

    override fun setupView() {
        val preferenceView = itemView as OCloudPreferenceView
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        checkbox = COUICheckBox(getContext()).apply {
            layoutParams = params
        }
        preferenceView.setWidgetLayout(checkbox)
        PreferenceStyleHelper.setupBackground(preferenceView)
        bindPreferenceView(preferenceView)
    }
}
