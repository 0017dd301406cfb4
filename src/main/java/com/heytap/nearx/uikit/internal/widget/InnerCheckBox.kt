package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * A check box with three states: SELECT_NONE, SELECT_PART (some of a group) and SELECT_ALL.
 * A tap selects all from none or part, and none from all.
 */
open class InnerCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    interface OnStateChangeListener {
        fun onStateChanged(buttonView: InnerCheckBox, state: Int)
    }

    private var currentState = if (isChecked) SELECT_ALL else SELECT_NONE
    private var listener: OnStateChangeListener? = null

    fun getState(): Int = currentState

    fun setState(state: Int) {
        if (currentState == state) return
        currentState = state
        super.setChecked(state == SELECT_ALL)
        alpha = if (state == SELECT_PART) 0.5f else 1f
        listener?.onStateChanged(this, state)
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener?) {
        this.listener = listener
    }

    override fun setChecked(checked: Boolean) {
        // The super constructor calls this before this class's fields are set up.
        @Suppress("SENSELESS_COMPARISON")
        if (listener == null && currentState == (if (checked) SELECT_ALL else SELECT_NONE)) {
            super.setChecked(checked)
            return
        }
        setState(if (checked) SELECT_ALL else SELECT_NONE)
    }

    override fun isChecked(): Boolean = super.isChecked()

    override fun toggle() {
        setState(if (currentState == SELECT_ALL) SELECT_NONE else SELECT_ALL)
    }

    companion object {
        val SELECT_NONE = 0
        val SELECT_PART = 1
        val SELECT_ALL = 2
    }
}
