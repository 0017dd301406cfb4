/*
 * Static login prompt row: setup sets fixed title and summary strings, hides the icon's parent
 * container, adds press feedback and makes the whole row clickable, so bind has nothing to do.
 */
package com.heytap.cloud.homepage.preference.holder

import com.heytap.cloud.R

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder
import com.heytap.cloud.ui.utils.PressStateUtils
import com.heytap.cloud.ui.view.preferenceitemview.CloudPreferenceItemView
import homepage.entity.HomePageCardPreferenceEntity

class LoginPreferenceHolder(parent: ViewGroup) :
    OCloudPreferenceHolder<HomePageCardPreferenceEntity>(CloudPreferenceItemView(parent.context)) {

    /**
     * The cast holds because the constructor always passes a CloudPreferenceItemView as itemView.
     */
    private val preferenceItemView: CloudPreferenceItemView = itemView as CloudPreferenceItemView

    @SuppressLint("ClickableViewAccessibility")
    override fun setup() {
        preferenceItemView.rootItemView.let {
            PressStateUtils.attachPressHelper(it)
        }
        preferenceItemView.title = context.getString(R.string.home_page_login_title)
        preferenceItemView.summary = context.getString(R.string.home_page_login)
        (preferenceItemView.iconView.parent as? View)?.also {
            // Setting the parent to GONE removes it from the layout along with everything inside
            // it.
            it.visibility = View.GONE
        }
        setOnClick(preferenceItemView)
    }

    override fun bind(data: HomePageCardPreferenceEntity, payload: Any?) = Unit
}
