package com.heytap.cloud.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The bottom panel that sits above the gesture/navigation bar. It keeps the bottom padding it was
 * inflated with, so callers can add the navigation bar height on top of it without stacking.
 */
class CloudGestureBottomFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val defaultPaddingBottom: Int = paddingBottom
}
