/*
 * Sets a preference to use the top-notice layout. Each of the four constructors calls the matching
 * parent constructor, then sets layoutResource. This makes the notice layout replace the parent's
 * default whichever constructor inflation or code uses.
 */
package com.heytap.cloud.backup.preference

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.preference.COUIPreference

/**
 * 设置页面顶部提示栏样式.
 */
class BackupTopNoticePreference : COUIPreference {

    constructor(context: Context?)
        : super(context) {
        layoutResource = R.layout.layout_backup_preference_top_notice
    }

    constructor(context: Context?, attrs: AttributeSet?)
        : super(context, attrs) {
        layoutResource = R.layout.layout_backup_preference_top_notice
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr) {
        layoutResource = R.layout.layout_backup_preference_top_notice
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
        : super(context, attrs, defStyleAttr, defStyleRes) {
        // Setting the layout after super means it overrides any layout the parent chose from
        // attributes or style.
        layoutResource = R.layout.layout_backup_preference_top_notice
    }
}
