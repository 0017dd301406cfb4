/*
 * Styles a preference category row. Subclasses supply the text color, padding and top-padding
 * rules, while the shared methods set the row's top padding, show or hide its top divider and
 * adjust the title margins through the PreferenceViewHolder.
 */
package com.heytap.nearx.uikit.internal.widget.progress

import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout

import androidx.preference.PreferenceViewHolder

import com.heytap.cloud.R

abstract class NearPreferenceCategoryDelegate {

    abstract fun handleTextColor(view: PreferenceViewHolder, color: ColorStateList)

    abstract fun handlePadding(view: PreferenceViewHolder, left: Int, top: Int, right: Int, bottom: Int)

    abstract fun getPaddingTop(): Int

    abstract fun isNeedPadding(needPadding: Boolean)

    /**
     * When applied, only the top padding is kept; start, end and bottom padding are set to 0.
     */
    fun handleDefaultPadding(view: PreferenceViewHolder, paddingTop: Int, needPadding: Boolean) {
        if (needPadding){
            view.itemView.setPaddingRelative(0, paddingTop, 0, 0)
        }

    }

    fun handleFirstCategory(view: PreferenceViewHolder, firstCategory: Boolean, order: Int) {
        // The divider is hidden for the first category so no line shows above the first group; if
        // the view is not found, nothing happens.
        view.findViewById(R.id.theme1_category_top_divider)?.apply {
            visibility = if (firstCategory) View.GONE else View.VISIBLE
        }
    }

    fun handleMargin(view: PreferenceViewHolder, left: Int, top: Int, marginStart: Int, marginEnd: Int) {
        val layoutParams = view.findViewById(android.R.id.title)?.layoutParams

        // Margins change only when the title's layout params are LinearLayout.LayoutParams; a
        // missing title or any other params type leaves it unchanged.
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.run {
                this.marginStart = marginStart
                this.marginEnd = marginEnd
            }
        }
    }

}
