/*
 * Preference row that shows an album's pictures in a large-screen thumbnail group view. The album
 * info is fixed at construction. On each bind it is pushed into the group view found in the row's
 * layout, along with the item listener if one has been set.
 */
package com.heytap.cloud.clouddata.widget.preference

import com.heytap.cloud.R

import android.content.Context

import androidx.preference.PreferenceViewHolder

import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.clouddata.widget.view.AlbumThumbnailGroupBigScreenView

import utils.CloudLog
import app.widget.ValueListener
import cloud.melrovo.AlbumPictureInfo

class AlbumThumbnailBigScreenPreference(context: Context, private val albumPictureInfo: AlbumPictureInfo) : COUIPreference(context) {

    private var itemListener: ValueListener? = null

    init {
        layoutResource = R.layout.preference_album_thumbnail_bigscreen
        setClickable(false)
    }

    /**
     * Only stored here; it reaches the group view on the next bind, so it should be set before the
     * row is shown.
     */
    fun setItemListener(listener: ValueListener) {
        itemListener = listener
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        try {
            // Find the AlbumThumbnailGroupBigScreenView in the layout
            val groupView = holder.findViewById(R.id.album_thumbnail_group_big_screen) as? AlbumThumbnailGroupBigScreenView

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
