/*
 * Sets item offsets for the home page grid. Category entries and banner, tooltip, login and
 * cloud-space cards get side margins, and the MORE card gets only a 23 dp top gap. Backup, disk
 * and find-phone cards share a row whose gaps buildSpanRect splits. A card's position field is the
 * number of cards in its row, and each card type picks a column index from it. Offsets are built
 * for left-to-right layout and mirrored when the layout is right-to-left.
 */
package com.heytap.cloud.homepage.delegate

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.commonbase.utils.DisplayUtils
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.ui.adapter.OCloudPreferenceAdapter
import com.heytap.cloud.ui.utils.DimensionUtils
import homepage.entity.HomePageCardPreferenceEntity
import preference.entity.CategoryPreferenceEntity

class HomePageItemDecorationDelegate(
    private val context: Context,
    private val adapter: OCloudPreferenceAdapter
) : RecyclerView.ItemDecoration() {

    private var sideMargin: Int = 0
    /**
     * Read once at construction, so a later layout-direction change does not affect this
     * decoration.
     */
    private val isRtl = DisplayUtils.isRtlLayout()
    private val largeTopSpacing = DimensionUtils.dpToPx(16)  // 16dp
    private val smallTopSpacing = DimensionUtils.dpToPx(12)  // 12dp
    /**
     * Total horizontal gap shared among the cards of one row, read from a dimension resource.
     */
    private val totalWidth = DimensionUtils.getDimenPixelOffset(2131167086)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val entity = adapter.getItemAt(position) ?: return
        
        // Only card entities get computed offsets: a category entry gets side margins with no top
        // gap, and any other entity leaves outRect as passed in.
        if (entity !is HomePageCardPreferenceEntity) {
            // 处理CategoryPreferenceEntity
            if (entity is CategoryPreferenceEntity) {
                outRect.set(sideMargin, 0, sideMargin, 0)
            }
            return
        }

        val rect = when (entity.style) {
            HomePagePreferenceStyle.BANNER -> Rect(sideMargin, 0, sideMargin, 0)
            HomePagePreferenceStyle.TOOLTIP -> Rect(sideMargin, smallTopSpacing, sideMargin, 0)
            HomePagePreferenceStyle.LOGIN, HomePagePreferenceStyle.CLOUD_SPACE -> {
                // Scans the whole adapter list for each such card: the gap is large when any
                // tooltip card is present and small otherwise.
                val topSpacing = if (adapter.currentList.any { it is HomePageCardPreferenceEntity && it.style == HomePagePreferenceStyle.TOOLTIP }) {
                    largeTopSpacing
                } else {
                    smallTopSpacing
                }
                Rect(sideMargin, topSpacing, sideMargin, 0)
            }
            HomePagePreferenceStyle.MORE -> Rect(0, DimensionUtils.dpToPx(23), 0, 0)
            HomePagePreferenceStyle.CLOUD_BACKUP -> backupRect(entity.position)
            HomePagePreferenceStyle.CLOUD_DISK -> diskRect(entity.position)
            HomePagePreferenceStyle.FIND_PHONE -> findPhoneRect(entity.position)
            else -> Rect()
        }

        // Swaps left and right so the first column sits at the right edge in right-to-left
        // layouts.
        if (isRtl) {
            outRect.set(rect.right, rect.top, rect.left, rect.bottom)
        } else {
            outRect.set(rect.left, rect.top, rect.right, rect.bottom)
        }
    }

    /**
     * The backup card is always column 0; alone in its row, it spans with side margins.
     */
    private fun backupRect(position: Int): Rect {
        return when (position) {
            1 -> Rect(sideMargin, largeTopSpacing, sideMargin, 0)
            2 -> buildSpanRect(position, 0)
            else -> buildSpanRect(position, 0)
        }
    }

    /**
     * The disk card is column 1 in a row of two and column 2 in a row of three or more.
     */
    private fun diskRect(position: Int): Rect {
        return when (position) {
            1 -> Rect(sideMargin, largeTopSpacing, sideMargin, 0)
            2 -> buildSpanRect(position, 1)
            else -> buildSpanRect(position, 2)
        }
    }

    /**
     * In a row of two, the find-phone card is column 1 when a CLOUD_BACKUP-tagged item exists,
     * else column 0; in a row of three, it sits between backup at 0 and disk at 2.
     */
    private fun findPhoneRect(position: Int): Rect {
        return when (position) {
            1 -> Rect(sideMargin, largeTopSpacing, sideMargin, 0)
            2 -> {
                val hasBackup = adapter.currentList.any { it.tag == "CLOUD_BACKUP" }
                buildSpanRect(position, if (hasBackup) 1 else 0)
            }
            else -> buildSpanRect(position, 1)
        }
    }

    // Splits the spacing of a row with spanSize cards and returns the offsets of the card at spanIndex
    private fun buildSpanRect(spanSize: Int, spanIndex: Int): Rect {
        // Each card gives up itemSpace in total, split by column. With totalWidth 30 and spanSize
        // 3, itemSpace is 20, so columns 0, 1 and 2 get left/right 0/20, 10/10 and 20/0. Each
        // inner gap is then 20 + 10 = 30, which equals totalWidth, and the outer edges stay 0.
        val itemSpace = totalWidth * (spanSize - 1) / spanSize
        val oneSpace = (totalWidth - itemSpace) * spanIndex
        return Rect(oneSpace, largeTopSpacing, itemSpace - oneSpace, 0)
    }
}
