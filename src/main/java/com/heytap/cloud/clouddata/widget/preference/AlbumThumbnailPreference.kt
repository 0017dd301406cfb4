/*
 * Preference row that shows an album's pictures in a thumbnail group view from its own layout.
 * Binding pushes the constructor's album info, and the item listener when present, into that view.
 * Any exception thrown while doing so is logged instead of escaping the bind.
 */
package com.heytap.cloud.clouddata.widget.preference

import com.heytap.cloud.R

import android.content.Context

import androidx.preference.PreferenceViewHolder

import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.clouddata.widget.view.AlbumThumbnailGroupView

import utils.CloudLog
import app.widget.ValueListener
import cloud.melrovo.AlbumPictureInfo

class AlbumThumbnailPreference(context: Context, private val albumPictureInfo: AlbumPictureInfo) : COUIPreference(context) {

    private var itemListener: ValueListener? = null

    init {
        layoutResource = R.layout.preference_album_thumbnail
        setClickable(false)
    }

    /**
     * Only stored here; the group view gets it on the next bind, and a row already bound keeps
     * what it had until it is bound again.
     */
    fun setItemListener(listener: ValueListener) {
        itemListener = listener
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        try {
            // Find the AlbumThumbnailGroupView in the layout
            val groupView = holder.findViewById(R.id.album_thumbnail_group) as? AlbumThumbnailGroupView

            if (groupView != null) {
                // Bind album data to the view
                groupView.setAlbumPictureInfo(albumPictureInfo)
                itemListener?.let {
                    groupView.setSubItemListener(it)
                }
                CloudLog.debug(TAG, "Successfully bound AlbumThumbnailGroupView with ${albumPictureInfo.albumDataList.size} photos")
            } else {
                CloudLog.error(TAG, "AlbumThumbnailGroupView not found in layout")
            }
        } catch (e: Exception) {
            CloudLog.error(TAG, "Bind view holder failed: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "AlbumThumbnailPreference"
    }
}
