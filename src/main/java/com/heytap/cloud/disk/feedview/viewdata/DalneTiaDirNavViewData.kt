/*
 * Models the DIR_NAV row, which holds the current folder's id and title, sort settings, a list of
 * items navList and an index navIndex. rootId and rootTitle read from the last navList entry, and
 * isRootPage combines pageType with rootId. Every field is a constructor parameter. This lets copy
 * build a separate instance and lets the parcel code write and read all fields in one fixed order.
 * Diffing extends the base checks with navList and the sort settings.
 */
package com.heytap.cloud.disk.feedview.viewdata

import android.os.Parcel
import android.os.Parcelable
import com.heytap.cloud.disk.DalneTiaCategory
import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType

class DalneTiaDirNavViewData(
    override var id: String = "",
    override var parentId: String = "",
    override var title: String = "",
    override var selectModel: Boolean = false,
    override var isChecked: Boolean = false,
    override var isGrid: Boolean = false,
    override var pageType: BaseDalneTiaFeedViewData.DalneTiaPageType = BaseDalneTiaFeedViewData.DalneTiaPageType.HOME_PAGE,
    var sortOrder: SortOrder = SortOrder.ORDER,
    var sortType: SortType = SortType.FILE_TIME,
    var navList: List<BaseDalneTiaFeedViewData> = emptyList(),
    var navIndex: Int = -1
) : BaseDalneTiaFeedViewData(BaseDalneTiaFeedViewData.DalneTiaFeedViewType.DIR_NAV) {

    /**
     * 导航列表最后一项的ID，列表为空时为自身ID
     */
    val rootId: String
        get() {
            return if (navList.isEmpty()) this.id else navList.last().id
        }

    /**
     * 导航列表最后一项的标题，列表为空时为自身标题
     */
    val rootTitle: String
        get() {
            return if (navList.isEmpty()) this.title else navList.last().title
        }

    val isRootPage: Boolean
        get() {
            // A home page is always root. A category page is root only when rootId (the last nav
            // entry's id, or this row's id when navList is empty) equals the image or video
            // category id. Every other page type is never root.
            if (pageType == DalneTiaPageType.HOME_PAGE) {
                return true
            }

            if (pageType == DalneTiaPageType.CATEGORY_PAGE) {
                val rootId = rootId
                return rootId == DalneTiaCategory.IMAGE.id || rootId == DalneTiaCategory.VIDEO.id
            }

            return false
        }

    val isHomeOrCategory: Boolean
        get() = pageType == DalneTiaPageType.HOME_PAGE || pageType == DalneTiaPageType.CATEGORY_PAGE

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DalneTiaDirNavViewData> {
            // Field order must mirror writeToParcel exactly. Enums are restored by name with
            // valueOf, which throws IllegalArgumentException if the stored name matches no
            // constant.
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): DalneTiaDirNavViewData {
                val id = parcel.readString()!!
                val parentId = parcel.readString()!!
                val title = parcel.readString()!!
                val selectModel = parcel.readInt() != 0
                val isChecked = parcel.readInt() != 0
                val isGrid = parcel.readInt() != 0
                val pageType = DalneTiaPageType.valueOf(parcel.readString()!!)
                val sortOrder = SortOrder.valueOf(parcel.readString()!!)
                val sortType = SortType.valueOf(parcel.readString()!!)
                // navList is rebuilt from the count written first, followed by that many
                // parcelables; for example, a size of 2 reads two items. The unchecked cast then
                // treats the nullable list as a non-null one.
                val navListSize = parcel.readInt()
                val navList = ArrayList<BaseDalneTiaFeedViewData?>(navListSize)
                repeat(navListSize) {
                    navList.add(
                        parcel.readParcelable(DalneTiaDirNavViewData::class.java.classLoader)
                    )
                }
                val navIndex = parcel.readInt()

                return DalneTiaDirNavViewData(
                    id,
                    parentId,
                    title,
                    selectModel,
                    isChecked,
                    isGrid,
                    pageType,
                    sortOrder,
                    sortType,
                    navList as List<BaseDalneTiaFeedViewData>,
                    navIndex
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<DalneTiaDirNavViewData>(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(parentId)
        out.writeString(title)
        out.writeInt(if (selectModel) 1 else 0)
        out.writeInt(if (isChecked) 1 else 0)
        out.writeInt(if (isGrid) 1 else 0)
        // Enums are written by their name, not their ordinal, to match the valueOf calls on the
        // read side.
        out.writeString(pageType.name)
        out.writeString(sortOrder.name)
        out.writeString(sortType.name)
        // The size is written before the items so the reader knows how many parcelables follow.
        out.writeInt(navList.size)
        for (item in navList) {
            out.writeParcelable(item, flags)
        }
        out.writeInt(navIndex)
    }

    /**
     * Builds a new instance. navList.toList() makes a new list, but the item objects inside it are
     * shared with this row.
     */
    override fun copy(): DalneTiaDirNavViewData {
        return DalneTiaDirNavViewData(
            id,
            parentId,
            title,
            selectModel,
            isChecked,
            isGrid,
            pageType,
            sortOrder,
            sortType,
            navList.toList(),
            navIndex
        )
    }

    /**
     * Checks the base fields first, then navList by element equality, then sortOrder and sortType.
     * The cast throws ClassCastException if newItem is another subclass, so call this only for
     * pairs that areItemsSame has matched by class.
     */
    override fun areContentsSame(newItem: BaseDalneTiaFeedViewData): Boolean {
        if (!super.areContentsSame(newItem)) {
            return false
        }

        val new = newItem as DalneTiaDirNavViewData
        if (navList != new.navList) {
            return false
        }

        if (sortOrder != new.sortOrder) {
            return false
        }

        if (sortType != new.sortType) {
            return false
        }

        return true
    }

    override fun getChangePayload(newItem: BaseDalneTiaFeedViewData): Set<String>? {
        // Starts from a mutable copy of the base payload, or an empty set when the base returned
        // null, so keys can be added.
        val set = super.getChangePayload(newItem)?.toHashSet() ?: HashSet()
        newItem as DalneTiaDirNavViewData
        // Only navList is added on top of the base keys; an empty result is returned as null, like
        // the base method.
        if (this.navList != newItem.navList) {
            set.add("navList")
        }
        return set.ifEmpty { null }
    }
}
