/*
 * Shows up to five album thumbnails as a large square on the left, with smaller tiles in a
 * right-hand container. setAlbumPictureInfo caps the count at five and posts the work so
 * mainContainer has a width. A layout method chosen by the count sets visibility and sizes from
 * that width and the gap. Each picture is then bound at its computed size, with clicks sent to
 * subItemListener. With three pictures, the third is shown in the 4th view while the 3rd view is
 * hidden. The binding loop applies the same mapping, so layout and binding must change together.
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
 * 相册
 * 管理5个独立的图片视图进行布局
 */
class AlbumThumbnailGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "AlbumThumbnailGroupView"
    }

    // 图片容器列表
    private val thumbnails: MutableList<AlbumThumbnailView> = mutableListOf()

    // 图片之间的间隔
    private val gap: Int = ResourceUtils.getDimensionPixelSize(context, 2131167086)
    /**
     * This is read at click time, so setting it later still affects thumbnails that are already
     * bound. While it is null, clicks are ignored.
     */
    private var subItemListener: ValueListener? = null

    // 主容器
    private val mainContainer: LinearLayout

    // 左容器
    private val leftContainer: LinearLayout

    // 右容器
    private val rightContainer: LinearLayout

    // 上部行
    private val topRow: LinearLayout

    // 下部行
    private val bottomRow: LinearLayout

    /**
     * The layout is inflated first because every findViewById below searches the children it
     * attaches.
     */
    init {
        // 加载布局资源
        LayoutInflater.from(context).inflate(2131492927, this, true)
        mainContainer = findViewById(R.id.ll_main_container)
        leftContainer = findViewById(R.id.ll_left_container)
        rightContainer = findViewById(R.id.ll_right_container)
        topRow = findViewById(R.id.ll_top_row)
        bottomRow = findViewById(R.id.ll_bottom_row)
        collectThumbnails()
        CloudLog.debug(TAG, "$TAG initialized")
    }

    private fun hideAllThumbnails() {
        thumbnails.forEach { it.visibility = GONE }
    }

    /**
     * The end index is exclusive and out-of-range indices are ignored. For example, (2, 5) hides
     * indices 2 to 4.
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
        // The end index is inclusive, so (0, 4) covers all five thumbnails.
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
        // 显示右侧容器
        rightContainer.visibility = VISIBLE
        showThumbnailRange(0, 4)

        val containerWidth = mainContainer.width
        if (containerWidth <= 0) {
            return
        }
        // For width 1000 and gap 8, the left square is 992 / 2 = 496. Each right tile is (496 - 8)
        // / 2 = 244, so two tiles plus a gap fill the 496-wide right half as a 2x2 grid.
        val item1Width = (containerWidth - (1 * gap)) / 2
        val item234Width = ((containerWidth - (1 * gap)) / 2 - gap) / 2
        val itemHeight = item234Width
        // 第1个图片：宽度为整体的1/2，高度与宽度相同
        thumbnails[0].layoutParams.width = item1Width
        thumbnails[0].layoutParams.height = item1Width
        // 第2 3 4个图片：宽高约为整体的1/4
        thumbnails[1].layoutParams.width = item234Width
        thumbnails[1].layoutParams.height = itemHeight
        thumbnails[2].layoutParams.width = item234Width
        thumbnails[2].layoutParams.height = itemHeight
        thumbnails[3].layoutParams.width = item234Width
        thumbnails[3].layoutParams.height = itemHeight
        // 第5个图片：宽高约为整体的1/4
        thumbnails[4].layoutParams.width = item234Width
        thumbnails[4].layoutParams.height = itemHeight
    }

    // 布局4张图片
    private fun layoutFourThumbnails() {
        // 显示前4张图片
        thumbnails[0].visibility = VISIBLE
        thumbnails[1].visibility = VISIBLE
        thumbnails[2].visibility = VISIBLE
        thumbnails[3].visibility = VISIBLE
        thumbnails[4].visibility = GONE

        // 显示右侧容器
        rightContainer.visibility = VISIBLE
        val containerWidth = mainContainer.width
        if (containerWidth <= 0) {
            return
        }
        val item1Width = (containerWidth - (1 * gap)) / 2
        val item234Width = ((containerWidth - (1 * gap)) / 2 - gap) / 2
        val itemHeight = item234Width
        // This is the same value as item234Width. With the numbers above, the 4th thumbnail spans
        // the right half at 496 x 244 under the two 244 tiles.
        val item4Height = (item1Width - gap) / 2
        // 第1个图片：宽度为整体的1/2，高度与宽度相同
        thumbnails[0].layoutParams.width = item1Width
        thumbnails[0].layoutParams.height = item1Width
        // 第2 3 个图片：宽高约为整体的1/4
        thumbnails[1].layoutParams.width = item234Width
        thumbnails[1].layoutParams.height = itemHeight
        thumbnails[2].layoutParams.width = item234Width
        thumbnails[2].layoutParams.height = itemHeight
        // 第4个图片：宽度为整体的1/2，高度约为整体的1/4
        thumbnails[3].layoutParams.width = item1Width
        thumbnails[3].layoutParams.height = item4Height
    }

    // 布局1张图片
    private fun layoutOneThumbnail() {
        // 显示第1张图片
        thumbnails[0].visibility = VISIBLE
        // The right container is hidden, so the first thumbnail stands alone.
        rightContainer.visibility = GONE

        val containerWidth = mainContainer.width
        if (containerWidth <= 0) {
            return
        }
        // 宽度占满，高度约为宽度的一半
        val imageWidth = containerWidth
        // For width 1000 and gap 8, the thumbnail is 1000 wide and 496 tall, matching the left
        // square's side in the other layouts.
        val imageHeight = (containerWidth - gap) / 2
        thumbnails[0].layoutParams.width = imageWidth
        thumbnails[0].layoutParams.height = imageHeight
    }

    // 布局3张图片
    private fun layoutThreeThumbnails() {
        // 显示3张图片
        thumbnails[0].visibility = VISIBLE
        thumbnails[1].visibility = VISIBLE
        // Indices 0, 1 and 3 are shown and 2 and 4 are hidden, so the right side has thumbnails[1]
        // above thumbnails[3].
        thumbnails[3].visibility = VISIBLE
        thumbnails[2].visibility = GONE
        thumbnails[4].visibility = GONE

        // 显示右侧容器
        rightContainer.visibility = VISIBLE
        val containerWidth = mainContainer.width
        if (containerWidth <= 0) {
            return
        }
        val item1Width = (containerWidth - (1 * gap)) / 2
        val item234Width = (item1Width - gap) / 2
        thumbnails[0].layoutParams.width = item1Width
        thumbnails[0].layoutParams.height = item1Width
        // Both right tiles are 244 x 244 for width 1000 and gap 8.
        thumbnails[1].layoutParams.width = (item1Width - gap) / 2
        thumbnails[1].layoutParams.height = item234Width
        thumbnails[3].layoutParams.width = (item1Width - gap) / 2
        thumbnails[3].layoutParams.height = item234Width
    }


    // 布局2张图片
    private fun layoutTwoThumbnails() {
        // 显示前2张图片
        thumbnails[0].visibility = VISIBLE
        thumbnails[1].visibility = VISIBLE


        // 显示右侧容器
        rightContainer.visibility = VISIBLE
        // This hides indices 2 to 4 so the second thumbnail is the only one shown on the right.
        hideThumbnailRange(2, 5)
        val containerWidth = mainContainer.width
        if (containerWidth <= 0) {
            return
        }
        // 宽度和高度是一半
        val itemWidth = (containerWidth - gap) / 2
        // For width 1000 and gap 8, both thumbnails are 496 x 496 squares.
        val itemHeight = (containerWidth - gap) / 2
        thumbnails[0].layoutParams.width = itemWidth
        thumbnails[0].layoutParams.height = itemHeight
        thumbnails[1].layoutParams.width = itemWidth
        thumbnails[1].layoutParams.height = itemHeight
    }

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
            // The count alone chooses the layout. Counts of 0 or below hide every thumbnail.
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
                // 当只有3个图片时，第三个图片使用第4个视图
                val thumbnail = if (imageCount == 3 && index == 2) {
                    // This matches layoutThreeThumbnails, which sizes thumbnails[3] and hides
                    // thumbnails[2].
                    thumbnails[3]
                } else {
                    thumbnails[index]
                }
                val item = albumPictureInfo.albumDataList[index];
                val width = thumbnail.layoutParams.width
                val height = thumbnail.layoutParams.height
                // Only thumbnails that received positive sizes from the layout method are bound.
                if (width > 0 && height > 0) {
                    thumbnail.bindAlbum(albumPictureInfo.alias, item, width, height)
                    // 设置点击监听
                    thumbnail.setOnClickListener {
                        // The reported index is the picture's position in albumDataList, not the
                        // view's position. With three pictures, a click on thumbnails[3] reports
                        // 2.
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
        // This replaces any previous listener. Because clicks read the field when they happen,
        // bound thumbnails pick up the change.
        this.subItemListener = subItemListener;

    }

}
