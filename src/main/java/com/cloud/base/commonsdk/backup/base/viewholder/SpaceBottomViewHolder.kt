package com.cloud.base.commonsdk.backup.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Preferences Type with bottom margin Space holder
 */
class SpaceBottomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
