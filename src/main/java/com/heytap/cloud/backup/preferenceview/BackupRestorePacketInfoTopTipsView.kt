/*
 * A marquee top-tips bar that sets its start icon from a drawable at construction and passes empty
 * text for both of its buttons.
 */
package com.heytap.cloud.backup.preferenceview

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.garberex.appcompat.tips.marquee.COUIMarqueeTopTips

class BackupRestorePacketInfoTopTipsView(context: Context, attrs: AttributeSet?): COUIMarqueeTopTips(context, attrs) {

    init {
        setStartIcon(ContextCompat.getDrawable(context, R.drawable.ic_permisson_marquee_top_tips))
        setNegativeButton("")
        setPositiveButton("")
    }
}
