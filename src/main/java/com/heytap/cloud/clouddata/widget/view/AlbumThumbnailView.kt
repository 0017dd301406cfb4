/*
 * Shows one album item as a thumbnail image, with a duration label over it for media type 3. The
 * initializer inflates the layout once and looks up both child views. Each bindAlbum call builds
 * thumbnail info from the alias, album data and requested size, and hands it to ThumbnailLoader
 * for display. It then shows or hides the duration label.
 */
package com.heytap.cloud.clouddata.widget.view

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.heytap.cloud.clouddata.domain.AlbumData
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import com.heytap.cloud.ui.utils.PressStateUtils
import utils.CloudLog
import thumbnail.ThumbnailLoader

/**
 * 相册缩略图
 * 缩略图 + 视频时长标签
 */
class AlbumThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    companion object {
        private const val TAG = "AlbumThumbnailView"
    }

    private val thumbnailView: AppCompatImageView
    private val durationView: TextView

    init {
        // Inflates straight into this layout with attach set to true, so the lookups below find
        // the children inside this view.
        LayoutInflater.from(context).inflate(
            2131492928,
            this,
            true
        )

        thumbnailView = findViewById(R.id.iv_album_thumbnail)
        durationView = findViewById(R.id.tv_video_duration)

        // Gives the whole item press feedback, not only the image.
        PressStateUtils.attachPressHelper(this)
        CloudLog.debug(TAG, "AlbumThumbnailView initialized")
    }

    /**
     * 绑定相册数据（同步）
     *
     * @param alias 相册别名
     * @param albumData 相册数据
     * @param width 宽度
     * @param height 高度
     */
    fun bindAlbum(
        alias: String,
        albumData: AlbumData,
        width: Int,
        height: Int
    ) {
        // 1️⃣ 构造缩略图文件信息
        val thumbInfo = ThumbnailLoader.createAlbumThumb(
            alias,
            albumData,
            width,
            height
        )

        // 2️⃣ 显示缩略图
        ThumbnailLoader.showThumbnail(
            context,
            thumbnailView,
            thumbInfo
        )

        // 3️⃣ 显示时长（仅视频，媒体类型 3）
        if (albumData.fileMediaType == 3) {
            durationView.visibility = View.VISIBLE
            // A missing duration is formatted as 0.
            durationView.text = DateTimeUtils.formatDuration(
                albumData.duration ?: 0L
            )
        } else {
            // Hiding is needed because the label keeps its text and visibility from any earlier
            // bind of this same view.
            durationView.visibility = View.GONE
        }
    }
}
