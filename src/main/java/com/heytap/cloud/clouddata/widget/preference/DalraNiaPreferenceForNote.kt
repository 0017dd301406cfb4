/*
 * Preference row for a note that shows a thumbnail of its cloud file in a dedicated icon view,
 * loaded on each bind through the thumbnail loader.
 */
package com.heytap.cloud.clouddata.widget.preference

import com.heytap.cloud.R

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.preference.PreferenceViewHolder

import com.heytap.cloudkit.libsync.service.CloudIOFile

import thumbnail.ThumbnailLoader

class DalraNiaPreferenceForNote(context: Context) : DalraNiaPreference(context) {

    private var file: CloudIOFile? = null

    fun setFile(file: CloudIOFile?) {
        // Only stored; the thumbnail is loaded when the row is next bound.
        this.file = file
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val icon = holder.findViewById(R.id.note_icon) as AppCompatImageView?
        val file = this.file
        // 没有文件时不显示图标
        if (icon != null && file != null) {
            ThumbnailLoader.showThumbnail(context, icon, file)
        } else icon?.visibility = View.GONE
    }
}
