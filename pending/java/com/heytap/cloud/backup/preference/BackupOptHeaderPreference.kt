/*
 * Supplies a preference header that always inflates the backup header layout and, on each bind,
 * turns off the item's background animation and makes styled text in its content view clickable,
 * so the row responds the same way whether or not it is selected.
 */
package com.heytap.cloud.backup.preference

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUISpannablePreference
import com.garberex.appcompat.preference.ListSelectedItemLayout
import com.heytap.cloud.ui.utils.SpanUtils

/**
 * 无论在选中模式和非选中模式，都可以保持同样点击效果
 */
class BackupOptHeaderPreference : COUISpannablePreference {
    init {
        // Set in init so all three constructors share the same layout resource.
        layoutResource = R.layout.cloud_preference_backup_header
    }

    constructor(context: Context?) : super(context)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
    ) : super(context, attrs)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)
    /**
     * The base class binds first; both later steps are skipped when the holder is null, and the
     * background step also when the item view is not a ListSelectedItemLayout.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        (holder?.itemView as? ListSelectedItemLayout)?.setBackgroundAnimationEnabled(false)
        // The nullable cast means a layout without this view skips span handling rather than
        // failing.
        val content = holder?.findViewById(R.id.content) as TextView?
        content?.let {
            // 处理文本标注颜色及点击检测
            SpanUtils.enableClickableText(it)
        }
    }
}
