/*
 * A preference with its own footer layout that keeps both its summary text and the bound TextView,
 * so a summary set before or after binding is shown.
 */
package com.heytap.cloud.ui.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.cloud.R

class CloudPagerFooterPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    private var summaryView: TextView? = null
    private var summary: CharSequence? = null

    init {
        layoutResource = R.layout.cloud_page_footer_preference
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        summaryView = holder.findViewById(R.id.summary) as TextView?
        if(summaryView != null && !summary.isNullOrEmpty()) summaryView?.text = summary
    }

    /**
     * A null summary leaves the shown text unchanged but clears the stored copy, so the next bind
     * sets no text.
     */
    override fun setSummary(summary: CharSequence?) {
        summary?.let{
            summaryView?.text = it
        }
        this.summary = summary
    }

    /**
     * Resolves the string now so that a later bind can apply it again.
     */
    override fun setSummary(summaryResId: Int) {
        summaryView?.setText(summaryResId)
        summary = context.getString(summaryResId)
    }

}
