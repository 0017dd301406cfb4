/*
 * Defines the common abstract row model for the cloud disk feed. Each item carries a view type, an
 * id, selection and layout flags and a page type, and is Parcelable. The three diff helpers work
 * as a chain: areItemsSame decides whether two items are the same row, areContentsSame compares
 * the displayed fields, and getChangePayload names which of those fields changed. Subclasses widen
 * the comparison by calling the super version first.
 */
package com.heytap.cloud.disk.feedview.viewdata

import android.os.Parcelable

/**
 * 云盘FeedView基础类
 */
@Suppress("KotlinConstantConditions")
abstract class BaseDalneTiaFeedViewData(
    open val viewType: DalneTiaFeedViewType
) : Parcelable {

    companion object {}

    /**
     * The index values are not in ascending declaration order (203 and 204 come after 302), so
     * ordinal and index differ.
     */
    enum class DalneTiaFeedViewType(val index: Int) {
        NONE(0),
        HEADER_CATEGORY(1),
        HEADER_HOME(2),
        DIR_NAV(3),
        LINEAR_FILE(100),
        GRID_FILE(101),
        CATEGORY_GRID_FILE(102),
        PICKER_GRID_FILE(103),
        TRANSFERRING_HEADER(200),
        TRANSFER_RECORD(201),
        TRANSFERRED_HEADER(202),
        ALBUM_INFO(300),
        GUIDE_BAR(301),
        TOP_NOTICE_BAR(302),
        TRANSFERRING_FOOTER(203),
        TRANSFER_APP_SCORE(204)
    }

    /**
     * 页面类型
     */
    enum class DalneTiaPageType(val index: Int) {
        HOME_PAGE(0),
        CATEGORY_PAGE(1),
        SELECTED_DIR_PAGE(2),
        RESTORE_PAGE(3),
        PICKER_FILE_PAGE(4)
    }

    /**
     * 唯一ID
     */
    open var id: String = ""

    /**
     * 父目录ID
     */
    open val parentId: String = ""

    /**
     * 标题
     */
    open val title: String = ""

    /**
     * Read-only alias that always returns the current title, including any subclass override of
     * it.
     */
    val title3: String
        get() = title

    /**
     * 是否多选模式
     */
    open var selectModel: Boolean = false

    /**
     * 是否选中
     */
    open var isChecked: Boolean = false

    open var isGrid: Boolean = false

    open var pageType: DalneTiaPageType = DalneTiaPageType.HOME_PAGE

    /**
     * JvmName renames the JVM method to feedViewType, so this explicit getter does not clash with
     * the getViewType accessor generated for the viewType property.
     */
    @JvmName("feedViewType")
    fun getViewType(): DalneTiaFeedViewType = viewType

    /**
     * The default returns the same instance rather than a new object; the nav data subclass
     * overrides it to build a new one.
     */
    open fun copy(): BaseDalneTiaFeedViewData = this

    override fun toString(): String {
        return "BaseDalneTiaFeedViewData(viewType=$viewType, id='$id', parentId='$parentId', title='$title', selectModel=$selectModel, isChecked=$isChecked, isGrid=$isGrid, pageType=$pageType)"
    }

    open val isSelectable: Boolean
        get() = true

    /**
     * Two items are the same row only when runtime class, id and view type all match; content is
     * not looked at here.
     */
    fun areItemsSame(newItem: BaseDalneTiaFeedViewData): Boolean =
        newItem::class == this::class && this.id == newItem.id && this.viewType == newItem.viewType

    /**
     * Only title, selectModel, isChecked and isGrid are compared; id, parentId and pageType are
     * ignored.
     */
    open fun areContentsSame(newItem: BaseDalneTiaFeedViewData): Boolean {
        if (title != newItem.title) {
            return false
        }
        if (selectModel != newItem.selectModel) {
            return false
        }
        if (isChecked != newItem.isChecked) {
            return false
        }
        if (isGrid != newItem.isGrid) {
            return false
        }

        return true
    }

    /**
     * Collects the names of changed fields. For example, a differing title and isChecked give
     * {title, isChecked}. When nothing differs it returns null instead of an empty set.
     */
    open fun getChangePayload(newItem: BaseDalneTiaFeedViewData): Set<String>? {
        val payloads = HashSet<String>()

        if (title != newItem.title) {
            payloads.add("title")
        }

        if (selectModel != newItem.selectModel) {
            payloads.add("selectModel")
        }

        if (isChecked != newItem.isChecked) {
            payloads.add("isChecked")
        }

        if (isGrid != newItem.isGrid) {
            payloads.add("isGrid")
        }

        return payloads.ifEmpty { null }
    }
}
