/*
 * Limits the COUI card-list divider to rows whose ViewHolder implements
 * ICOUIDividerDecorationInterface. For those rows, the base decoration's own rule still decides
 * whether the divider is drawn.
 */
package com.heytap.cloud.ui.preference

import android.annotation.SuppressLint
import android.content.Context

import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.COUIRecyclerView.ICOUIDividerDecorationInterface
import androidx.recyclerview.widget.RecyclerView

/**
 * Description :仅绘制extends [ICOUIDividerDecorationInterface]的分割线
 */
class CloudPreferenceHolderLineDecoration(context: Context) :
    COUIRecyclerView.COUIRecyclerViewItemDecoration(context) {
    @SuppressLint("RestrictedApi")
    override fun shouldDrawDivider(parent: RecyclerView, position: Int): Boolean {
        val child = parent.getChildAt(position)
        // A missing child at this position, or a holder without the interface, yields no divider.
        if (child == null || parent.getChildViewHolder(child) !is ICOUIDividerDecorationInterface) {
            return false
        }
        return super.shouldDrawDivider(parent, position)
    }
}
