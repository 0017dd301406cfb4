/*
 * A Preference row that uses its own layout. On each bind it copies the title and summary into
 * that layout's TextViews with fixed text styles, and shows or hides a "new" label according to
 * showNewLabel.
 */
package com.heytap.cloud.backup.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.cloud.R
import logging.Logger

class NewNearJumpPreference : Preference {

    /**
     * Refreshed on every bind; null until the first bind.
     */
    private var newLabelView: TextView? = null

    /**
     * Read only during binding, so a change shows up at the next bind.
     */
    private var showNewLabel: Boolean = false

    /**
     * Both constructors set the same layout. That layout must contain TextViews with the ids
     * new_label, title and summary, or the casts in onBindViewHolder fail.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setLayoutResource(R.layout.backup_new_item_preference)
        Logger.log("NewNearJumpPreference", "NewNearJumpPreference 1")
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        Logger.log("NewNearJumpPreference", "NewNearJumpPreference 2")
        setLayoutResource(R.layout.backup_new_item_preference)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        Logger.log("NewNearJumpPreference", "onBindViewHolder")
        // The default binding runs first, then the title and summary text and styles are set again
        // over it.
        super.onBindViewHolder(holder)
        newLabelView = holder.findViewById(R.id.new_label) as TextView
        val title = holder.findViewById(R.id.title) as TextView
        title.setTextAppearance(R.style.textStyle)
        title.text = getTitle()
        val summary = holder.findViewById(R.id.summary) as TextView
        summary.text = getSummary()
        summary.setTextAppearance(R.style.textStyleCategory)
        // GONE rather than INVISIBLE, so a hidden label takes no space in the row.
        newLabelView?.visibility = if (showNewLabel) View.VISIBLE else View.GONE
        newLabelView?.setTextAppearance(R.style.textStyle10)
    }
}
