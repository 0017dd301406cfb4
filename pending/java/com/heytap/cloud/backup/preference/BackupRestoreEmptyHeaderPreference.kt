/*
 * Sets up an empty, transparent row. The holder wraps a new FrameLayout built from the parent's
 * context, and each bind stretches it to the parent's width, sizes its height to its content and
 * makes it focusable, including in touch mode.
 */
package com.heytap.cloud.backup.preference

import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.heytap.cloud.backup.bean.EmptyHeaderData
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder

class BackupRestoreEmptyHeaderPreference(parent: ViewGroup) :
    OCloudPreferenceHolder<EmptyHeaderData>(FrameLayout(parent.context)) {
    override fun onBindView() {
        itemView.setBackgroundColor(Color.TRANSPARENT)
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        itemView.isFocusable = true
        itemView.isFocusableInTouchMode = true
    }
}
