/*
 * Shows up to five album thumbnails laid out as a single wide row. setAlbumPictureInfo caps the
 * picture count at five and posts the rest of the work. A layout method picked by that count sets
 * each thumbnail's visibility and sizes it from mainContainer's measured width and the gap
 * dimension. The loop then binds each picture to the thumbnail at the same index, using the sizes
 * that were just set, and routes clicks to the shared subItemListener. The five views are
 * collected once in init, and every layout method indexes them directly by position.
 */
package com.heytap.cloud.clouddata.widget.view

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import utils.CloudLog
import app.widget.ValueListener
import cloud.melrovo.AlbumPictureInfo
import com.heytap.cloud.ui.utils.ResourceUtils

/**
 * 大屏相册缩略图布局，最多显示5张图片
 */
class AlbumThumbnailGroupBigScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "AlbumThumbnailGroupBigScreenView"
    }

    /**
     * Entries 0..4 are album_thumbnail_1..5 in that order, and the layout methods index it
     * directly. It must therefore hold all five views before any layout runs.
     */
    private val thumbnails: MutableList<AlbumThumbnailView> = mutableListOf()

    // 图片之间的间隔
    private val gap: Int = ResourceUtils.getDimensionPixelSize(context, 2131167086)
    /**
     * This is read only when a click happens, so a listener set after binding still receives
     * clicks. While it is null, clicks do nothing.
     */
    private var subItemListener: ValueListener? = null

    // 主容器
    private val mainContainer: LinearLayout

    // 4-5图片容器
    private val thumbnail45Container: LinearLayout

    /**
     * The layout must be inflated before any findViewById call, because those calls search the
     * children the inflation just attached to this view.
     */
    init {
        // 加载布局资源
        LayoutInflater.from(context).inflate(2131492926, this, true)
        mainContainer = findViewById(R.id.ll_main_container)
        thumbnail45Container = findViewById(R.id.ll_thumbnail_4_5_container)
        collectThumbnails()
        CloudLog.debug(TAG, "$TAG initialized")
    }

    private fun hideAllThumbnails() {
        thumbnails.forEach { it.visibility = GONE }
    }

    /**
     * The end index is exclusive and indices past the list are ignored. For example,
     * hideThumbnailRange(1, 5) hides indices 1 to 4.
     */
    private fun hideThumbnailRange(start: Int, end: Int) {
        for (i in start until end) {
            if (i < thumbnails.size) {
                thumbnails[i].visibility = GONE
            }
        }
    }

    // 显示下标 start 到 end（含）的图片
    private fun showThumbnailRange(start: Int, end: Int) {
        // Unlike hideThumbnailRange, the end index here is inclusive, so showThumbnailRange(0, 4)
        // shows all five.
        for (i in start..end) {
            if (i < thumbnails.size) {
                thumbnails[i].visibility = VISIBLE
            }
        }
    }

    private fun collectThumbnails() {
        thumbnails.add(findViewById(R.id.album_thumbnail_1))
        thumbnails.add(findViewById(R.id.album_thumbnail_2))
        thumbnails.add(findViewById(R.id.album_thumbnail_3))
        thumbnails.add(findViewById(R.id.album_thumbnail_4))
        thumbnails.add(findViewById(R.id.album_thumbnail_5))
    }

    // 布局5张图片
    private fun layoutFiveThumbnails() {
        showThumbnailRange(0, 4)
        // 显示4-5容器
        thumbnail45Container.visibility = VISIBLE

        // The width is 0 until the first layout pass. Returning here keeps the visibility already
        // set but leaves any earlier sizes in place.
        val containerWidth = mainContainer.width
        if (containerWidth <= 0) {
            return
        }
        // 单张正方形，边长约为宽度的1/4
        val quarterSize = (containerWidth - (3 * gap)) / 4
        thumbnails[0].layoutParams.width = quarterSize
        thumbnails[0].layoutParams.height = quarterSize
        thumbnails[1].layoutParams.width = quarterSize
        thumbnails[1].layoutParams.height = quarterSize
        thumbnails[2].layoutParams.width = quarterSize
        thumbnails[2].layoutParams.height = quarterSize
        thumbnail45Container.layoutParams.width = quarterSize
        thumbnail45Container.layoutParams.height = quarterSize
        // 第4个图片：宽度同单张，高度为单张的一半
        thumbnails[3].layoutParams.width = quarterSize
        // The 4th and 5th thumbnails share the fourth square, stacked at half height each. Integer
        // division drops odd pixels, so a side of 245 gives halves of 122.
        thumbnails[3].layoutParams.height = quarterSize / 2
        // 第5个图片：宽度同单张，高度为单张的一半
        thumbnails[4].layoutParams.width = quarterSize
        thumbnails[4].layoutParams.height = quarterSize / 2
        CloudLog.debug(TAG, "大屏5张图片布局 - 宽度: $containerWidth, 单张宽度: $quarterSize, 高度: $quarterSize")
    }

    // 布局4张图片
    private fun layoutFourThumbnails() {
        // 显示前4张图片
        thumbnails[0].visibility = VISIBLE
        thumbnails[1].visibility = VISIBLE
        thumbnails[2].visibility = VISIBLE
        thumbnails[3].visibility = VISIBLE
        // Index 4 is hidden here so that a previous five-picture layout does not leave it showing.
        thumbnails[4].visibility = GONE
        // 显示4-5容器
        thumbnail45Container.visibility = VISIBLE

        val containerWidth = mainContainer.width
        if (containerWidth <= 0) {
            return
        }
        // 单张正方形，边长约为宽度的1/4
        val quarterSize = (containerWidth - (3 * gap)) / 4
        thumbnails[0].layoutParams.width = quarterSize
        thumbnails[0].layoutParams.height = quarterSize
        thumbnails[1].layoutParams.width = quarterSize
        thumbnails[1].layoutParams.height = quarterSize
        thumbnails[2].layoutParams.width = quarterSize
        thumbnails[2].layoutParams.height = quarterSize
        thumbnail45Container.layoutParams.width = quarterSize
        thumbnail45Container.layoutParams.height = quarterSize
        // 第4个图片：与单张同为正方形
        thumbnails[3].layoutParams.width = quarterSize
        // With no 5th picture, the 4th thumbnail fills the whole square container.
        thumbnails[3].layoutParams.height = quarterSize
        CloudLog.debug(TAG, "大屏4张图片布局 - 宽度: $containerWidth, 单张宽度: $quarterSize, 高度: $quarterSize")
    }

    // 布局1张图片
    private fun layoutOneThumbnail() {
        // 显示第1张图片
        thumbnails[0].visibility = VISIBLE
        // 隐藏4-5容器
        thumbnail45Container.visibility = GONE
        // This hides indices 1 to 4, so no thumbnails from an earlier multi-picture layout stay
        // visible.
        hideThumbnailRange(1, 5)

        val containerWidth = mainContainer.width
        if (containerWidth <= 0) {
            return
        }
        // 占满宽度
        val imageWidth = containerWidth
        // 占1行的高度
        val imageHeight = (containerWidth - (3 * gap)) / 4
        thumbnails[0].layoutParams.width = imageWidth
        thumbnails[0].layoutParams.height = imageHeight
        CloudLog.debug(TAG, "大屏1张图片布局 - 宽度: $imageWidth, 高度: $imageHeight")
    }

    // 布局3张图片
    private fun layoutThreeThumbnails() {
        // 显示前3张图片
        thumbnails[0].visibility = VISIBLE
        thumbnails[1].visibility = VISIBLE
        thumbnails[2].visibility = VISIBLE
        // 隐藏4-5容器
        thumbnail45Container.visibility = GONE
        hideThumbnailRange(3, 5)

        val containerWidth = mainContainer.width
        if (containerWidth <= 0) {
            return
        }
        // For width 1000 and gap 8, each thumbnail is (1000 - 16) / 3 = 328 wide and 244 tall, the
        // same row height as the other layouts.
        val imageWidth = (containerWidth - gap * 2) / 3
        val imageHeight = (containerWidth - gap * 3) / 4
        // 3张图片平均分配，高度占1行
        thumbnails[0].layoutParams.width = imageWidth
        thumbnails[0].layoutParams.height = imageHeight
        thumbnails[1].layoutParams.width = imageWidth
        thumbnails[1].layoutParams.height = imageHeight
        thumbnails[2].layoutParams.width = imageWidth
        thumbnails[2].layoutParams.height = imageHeight
        CloudLog.debug(TAG, "大屏3张图片布局 - 宽度: $containerWidth, 单张宽度: $imageWidth, 高度: $imageHeight")
    }

    // 布局2张图片
    private fun layoutTwoThumbnails() {
        // 显示前2张图片
        thumbnails[0].visibility = VISIBLE
        thumbnails[1].visibility = VISIBLE
        // 隐藏4-5容器
        thumbnail45Container.visibility = GONE
        hideThumbnailRange(2, 5)
        val containerWidth = mainContainer.width
        if (containerWidth <= 0) {
            return
        }
        // For width 1000 and gap 8, each is (1000 - 8) / 2 = 496 wide and 244 tall.
        val imageWidth = (containerWidth - gap) / 2

        val imageHeight = (containerWidth - gap * 3) / 4
        // 2张图片平分宽度，占1行
        thumbnails[0].layoutParams.width = imageWidth
        thumbnails[0].layoutParams.height = imageHeight
        thumbnails[1].layoutParams.width = imageWidth
        thumbnails[1].layoutParams.height = imageHeight
        CloudLog.debug(TAG, "大屏2张图片布局 - 宽度: $containerWidth, 单张宽度: $imageWidth, 高度: $imageHeight")
    }

    /**
     * post defers the layout and binding to a later UI-thread message, so that mainContainer can
     * have a measured width. The attach check drops the update if the view is detached when the
     * block runs.
     */
    fun setAlbumPictureInfo(albumPictureInfo: AlbumPictureInfo) {
        val itemCount = albumPictureInfo.albumDataList.size
        // 最多支持5张图片
        val imageCount = itemCount.coerceAtMost(5)
        post {
            // 检查view是否已经attach到window
            if (!isAttachedToWindow) {
                CloudLog.warn(TAG, "setAlbumPictureInfo: not attached to window")
                return@post
            }
            when (imageCount) {
                1 -> layoutOneThumbnail()
                2 -> layoutTwoThumbnails()
                3 -> layoutThreeThumbnails()
                4 -> layoutFourThumbnails()
                5 -> layoutFiveThumbnails()
                else -> hideAllThumbnails()
            }
            // 设置图片数据
            for (index in 0 until imageCount) {
                // Picture i is always shown in thumbnails[i] in this layout.
                val thumbnail = thumbnails[index]
                val item = albumPictureInfo.albumDataList[index];
                val width = thumbnail.layoutParams.width
                val height = thumbnail.layoutParams.height
                // Binding needs the positive pixel sizes set by the layout method. When the width
                // was still 0, those sizes were not set in this pass and may not be positive.
                if (width > 0 && height > 0) {
                    thumbnail.bindAlbum(albumPictureInfo.alias, item, width, height)
                    // 设置点击监听
                    thumbnail.setOnClickListener {
                        // The index is captured per iteration, so each click reports the position
                        // of its own picture in albumDataList.
                        subItemListener?.onValueChanged(albumPictureInfo.moduleType, index)
                    }
                }
            }
        }

    }

    /**
     * 设置子项目监听器
     * @param subItemListener 监听器
     */
    fun setSubItemListener(subItemListener: ValueListener) {
        // This replaces any earlier listener. Clicks on thumbnails that are already bound use the
        // new one.
        this.subItemListener = subItemListener;
    }
}
