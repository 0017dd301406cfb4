/*
 * Shows one album item's thumbnail and, when the item's media type is 3, a formatted duration
 * label over it. The init block inflates the layout into this view, keeps the image and duration
 * views, and applies the theme. bindAlbum builds a load spec from the alias, the album data and
 * the target size, and hands it to ThumbnailLoader.
 */
package com.heytap.cloud.home.space.widget.view

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.heytap.cloud.commonbase.utils.DateUtils2
import com.heytap.cloud.clouddata.domain.AlbumData
import com.heytap.cloud.ui.utils.ViewThemeHelper

import logging.Logger
import thumbnail.ThumbnailLoader

class AlbumThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    companion object {
        private const val TAG = "AlbumThumbnailView"
    }

    private val thumbnailImage: AppCompatImageView
    private val durationView: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_item_album_thumbnail, this, true)
        thumbnailImage = view.findViewById(R.id.iv_album_thumbnail)
        durationView = view.findViewById(R.id.tv_video_duration)
        ViewThemeHelper.applyTheme(this)
        Logger.d(TAG, "AlbumThumbnailView initialized")
    }

    fun bindAlbum(alias: String, albumData: AlbumData, thumbWidth: Int, thumbHeight: Int) {
        val spec = ThumbnailLoader.createFile(alias, albumData, thumbWidth, thumbHeight)
        ThumbnailLoader.load(context, thumbnailImage, spec)
        // Only fileMediaType 3 shows the label. Every other value hides it, so a reused view never
        // keeps a duration from an earlier item.
        if (albumData.fileMediaType == 3) {
            durationView.visibility = View.VISIBLE
            // A null duration is formatted as 0 rather than hiding the label.
            durationView.text = DateUtils2.formatDuration(albumData.duration ?: 0L)
        } else {
            durationView.visibility = View.GONE
        }
    }
}
