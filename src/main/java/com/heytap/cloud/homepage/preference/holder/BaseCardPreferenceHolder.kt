/*
 * Base holder for home page card rows: subclasses pass in a finished view, and bind does nothing
 * unless a subclass overrides it.
 */
package com.heytap.cloud.homepage.preference.holder

import android.view.View
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder
import homepage.entity.HomePageCardPreferenceEntity

// ViewHolder，View创建在构造方法上
open class BaseCardPreferenceHolder(view: View) :
    OCloudPreferenceHolder<HomePageCardPreferenceEntity>(view) {

    override fun bind(data: HomePageCardPreferenceEntity, payload: Any?) {}

}
