/*
 * Forwards a click to the wrapped listener only when AvoidFastClickListener, configured with 1500,
 * accepts it.
 */
package com.heytap.cloud.ui.adapter.holder

import android.view.View
import app.veldavex.AvoidFastClickListener

/**
 * 防连点点击处理
 *
 */
internal class ThrottledOnClickWrapper(
    private val listener: View.OnClickListener
) : AvoidFastClickListener(1500) {
    override fun onClickAccepted(v: View) {
        listener.onClick(v)
    }
}
