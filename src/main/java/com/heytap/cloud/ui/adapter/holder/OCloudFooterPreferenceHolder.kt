/*
 * Inflates a footer row whose only bound content is title2 in the title view; PreferenceBinder
 * hides that view when the text is null or empty. No setup or click handling is added.
 */
package com.heytap.cloud.ui.adapter.holder

import com.heytap.cloud.R

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import preference.entity.OCloudFooterPreferenceEntity as FooterPreferenceEntity

/**
 * 页脚组合
 *
 */
internal class OCloudFooterPreferenceHolder(parent: ViewGroup) :
    OCloudPreferenceHolder<FooterPreferenceEntity>(
        LayoutInflater.from(parent.context).inflate(
            R.layout.cloud_ui_preference_widget_footer,
            parent,
            false
        )
    ) {
    override fun bind(data: FooterPreferenceEntity, payload: Any?) {
        PreferenceBinder.bindText(findCachedView<TextView>(R.id.tv_content_title), data.title2)
    }
}
