/*
 * Gives each RecyclerView item the same left and right inset, read once from a dimension resource
 * when the decoration is created; top and bottom stay 0.
 */
package com.heytap.cloud.ui.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.heytap.cloud.R
import com.heytap.cloud.ui.utils.CloudDimenUtil

class PreferenceItemDecoration : RecyclerView.ItemDecoration() {
    private val horizontalPadding = CloudDimenUtil.getDimensionPixelSize(R.dimen.nx_cloud_list_content_padding)
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The indexed assignment calls Rect.set(left, top, right, bottom).
        outRect[horizontalPadding, 0, horizontalPadding] = 0
    }
}
