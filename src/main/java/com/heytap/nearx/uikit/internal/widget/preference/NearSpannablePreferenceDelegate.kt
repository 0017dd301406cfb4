package com.heytap.nearx.uikit.internal.widget.preference

import androidx.preference.PreferenceViewHolder

/** Lays out a spannable preference's row. */
class NearSpannablePreferenceDelegate {
    /** Pads the row by the given pixels. */
    fun handlePadding(holder: PreferenceViewHolder, start: Int, top: Int, end: Int, bottom: Int) {
        holder.itemView.setPaddingRelative(start, top, end, bottom)
    }
}
