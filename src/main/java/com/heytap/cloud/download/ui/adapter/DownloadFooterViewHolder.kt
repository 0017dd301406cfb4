/*
 * Footer row, inflated from its layout with no binding, that tells the COUI divider decoration
 * never to draw a divider under it.
 */
package com.heytap.cloud.download.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.R

class DownloadFooterViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.download_footer_layout, parent, false),
    ),
    COUIRecyclerView.ICOUIDividerDecorationInterface {
    override fun drawDivider(): Boolean {
        return false
    }
}
