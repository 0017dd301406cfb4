package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import com.heytap.nearx.uikit.internal.widget.InnerCheckBox

/** The older UI kit's three-state check box. */
open class NearCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle
) : InnerCheckBox(context, attrs, defStyleAttr)
