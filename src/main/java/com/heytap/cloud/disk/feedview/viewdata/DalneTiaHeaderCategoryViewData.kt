/*
 * Holds a category header row in the feed: the identity and selection fields shared by feed items,
 * plus one drawable id, imgRes. HEADER_CATEGORY is passed to the base, and the row can never be
 * selected. copy, areContentsSame and getChangePayload treat imgRes as the only field beyond the
 * base ones. writeToParcel and CREATOR move the fields in one fixed order.
 */
package com.heytap.cloud.disk.feedview.viewdata

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaFeedViewType.HEADER_CATEGORY
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaPageType
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaPageType.HOME_PAGE

class DalneTiaHeaderCategoryViewData(
    id: String = "",
    parentId: String = "",
    title: String = "",
    override var selectModel: Boolean = false,
    override var isChecked: Boolean = false,
    override var isGrid: Boolean = false,
    override var pageType: DalneTiaPageType = HOME_PAGE,

    @DrawableRes
    var imgRes: Int = 0, // 类别图标
) : BaseDalneTiaFeedViewData(HEADER_CATEGORY) {
    /**
     * id, parentId and title arrive as plain constructor parameters and are stored in these
     * overriding properties.
     */
    override var id: String = id
    override var parentId: String = parentId
    override var title: String = title
    override val isSelectable: Boolean
        get() = false

    /**
     * Copies field by field onto a default instance, so a new field must be added here too.
     */
    override fun copy(): DalneTiaHeaderCategoryViewData {
        return DalneTiaHeaderCategoryViewData().also {
            it.id = id
            it.parentId = parentId
            it.title = title
            it.selectModel = selectModel
            it.isChecked = isChecked
            it.isGrid = isGrid
            it.pageType = pageType

            it.imgRes = imgRes
        }
    }

    /**
     * newItem must be of this class, or the cast throws ClassCastException. Beyond the base
     * fields, only imgRes is compared.
     */
    override fun areContentsSame(newItem: BaseDalneTiaFeedViewData): Boolean {
        if (!super.areContentsSame(newItem)) return false
        newItem as DalneTiaHeaderCategoryViewData
        if (imgRes != newItem.imgRes) {
            return false
        }
        return true
    }

    /**
     * Adds "imgRes" to the base names when it differs, and returns null when nothing differs.
     */
    override fun getChangePayload(newItem: BaseDalneTiaFeedViewData): Set<String>? {
        val payloads = super.getChangePayload(newItem)?.toHashSet() ?: HashSet()
        newItem as DalneTiaHeaderCategoryViewData
        if (imgRes != newItem.imgRes) {
            payloads.add("imgRes")
        }
        return payloads.ifEmpty {
            null
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the constructor argument order used in CREATOR.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(parentId)
        out.writeString(title)
        out.writeInt(if (selectModel) 1 else 0)
        out.writeInt(if (isChecked) 1 else 0)
        out.writeInt(if (isGrid) 1 else 0)
        out.writeString(pageType.name)
        out.writeInt(imgRes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DalneTiaHeaderCategoryViewData> {
            // Null strings fall back to empty here. A null pageType still throws through !!, and
            // an unknown name throws IllegalArgumentException from valueOf.
            override fun createFromParcel(parcel: Parcel): DalneTiaHeaderCategoryViewData {
                return DalneTiaHeaderCategoryViewData(
                    // [BaseDalneTiaFeedViewData]
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    DalneTiaPageType.valueOf(parcel.readString()!!),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<DalneTiaHeaderCategoryViewData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
