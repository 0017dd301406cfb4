/*
 * Lets a screen set up a COUIToolbar and then bind the toolbar together with a content view.
 */
package ui.toolbar

import android.view.View
import com.garberex.appcompat.toolbar.COUIToolbar

interface ToolbarCallback {
    fun setupToolbar(toolbar: COUIToolbar)
    fun bindViews(mRecyclerView: View, toolbar: View)
}
