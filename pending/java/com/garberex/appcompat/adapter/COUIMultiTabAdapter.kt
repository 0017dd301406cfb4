/*
 * Feeds a fragment pager from a tree of TableItemData nodes: a Content node lists Intents whose
 * actions name Fragment classes to instantiate, and a List node lists child nodes, each shown in a
 * COUITabLayoutFragment bound to that child. TabData and TableItemData are Parcelable, so the
 * whole tree can be written to a Parcel and rebuilt, with child nodes nested inside their parent's
 * bytes. The adapter reads only the root node's itemType and the one list it selects. getItemCount
 * and createFragment pick the same list, so every position counted can be created.
 */
package com.garberex.appcompat.adapter

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.garberex.appcompat.viewpager.adapter.COUIFragmentStateAdapter

class COUIMultiTabAdapter constructor(fragment: Fragment, tableItemData: TableItemData) :
    COUIFragmentStateAdapter(
        fragment
    ) {

    /**
     * The adapter compares these by value: Content selects layoutContent and List selects
     * listContent.
     */
    enum class ItemType(val value: Int) {
        Content(0),
        List(1),
    }

    class TabData constructor(
        @LayoutRes val resourceId: Int,
        val name: String?,
        val redDot: Boolean = false,
        val pointNum: Int = -1
    ) : Parcelable {
        /**
         * Neither parceled nor part of equals or hashCode, so icon is null after a parcel round
         * trip.
         */
        var icon: Drawable? = null
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(resourceId)
            parcel.writeString(name)
            // Stored as 1 or 0; on reading, any nonzero int counts as true.
            parcel.writeInt(if (redDot) 1 else 0)
            parcel.writeInt(pointNum)
        }

        companion object CREATOR : Parcelable.Creator<TabData> {
            override fun createFromParcel(parcel: Parcel): TabData {
                // Arguments must be read in the exact order writeToParcel wrote them, since a
                // Parcel has no field tags; a mismatch shifts every later read.
                return TabData(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<TabData?> {
                return arrayOfNulls(size)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TabData) return false

            if (resourceId != other.resourceId) return false
            if (name != other.name) return false
            if (redDot != other.redDot) return false
            if (pointNum != other.pointNum) return false

            return true
        }

        /**
         * Uses the same four fields as equals. Example: resourceId 5, name null, redDot true,
         * pointNum -1 gives 5, then 155, then 4806, then 148985.
         */
        override fun hashCode(): Int {
            var result = Integer.hashCode(resourceId)
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (if (redDot) 1 else 0)
            result = 31 * result + Integer.hashCode(pointNum)
            return result
        }

        override fun toString(): String {
            return "TabData(resourceId=$resourceId, name=$name, isRedDot=$redDot, pointNum=$pointNum)"
        }
    }

    class TableItemData constructor(
        val tabNames: List<TabData>,
        val listContent: List<TableItemData>?,
        val layoutContent: List<Intent>?,
        val itemType: ItemType,
    ) : Parcelable {

        /**
         * These view settings are neither parceled nor compared, so a rebuilt instance starts with
         * the defaults here.
         */
        var titleRes: Int = 0
        var tabIndex: Int = 0
        var selectedPosition: Int = -1
        var defaultPosition: Int = -1
        var spanCount: Int = -1
        var ratio: Float = -1f
        var visible: Boolean = true
        var icon: Drawable? = null
        var textColor: Int = 0
        var badgeColor: Int = 0

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout example: two tabs, listContent null and one Intent are written as 2, tab one, tab
         * two, 0, 1, 1, the Intent, then the enum name.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(tabNames.size)
            tabNames.forEach { it.writeToParcel(parcel, flags) }
            // A 0 or 1 flag comes before each optional list, so null and an empty list stay
            // distinct after reading.
            if (listContent == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(listContent.size)
                listContent.forEach { it.writeToParcel(parcel, flags) }
            }

            if (layoutContent == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(layoutContent.size)
                // writeParcelable also records each Intent's class name, which is why reading
                // needs a class loader.
                layoutContent.forEach { parcel.writeParcelable(it, flags) }
            }
            parcel.writeString(itemType.name)
        }

        companion object CREATOR : Parcelable.Creator<TableItemData> {
            override fun createFromParcel(parcel: Parcel): TableItemData {
                val listSize = parcel.readInt()
                val listTabData = ArrayList<TabData>(listSize)
                for (index in 0 until listSize) {
                    listTabData.add(TabData.createFromParcel(parcel))
                }
                val listContent: MutableList<TableItemData>? =
                    when (parcel.readInt()) {
                        0 -> null
                        else -> {
                            val contentSize = parcel.readInt()
                            val listTableItemData = ArrayList<TableItemData>(contentSize)
                            for (index in 0 until contentSize) {
                                // This recursive call reads a whole child node, including its own
                                // nested lists, from the same stream before the loop moves on.
                                listTableItemData.add(createFromParcel(parcel))
                            }
                            listTableItemData
                        }
                    }
                val layoutContent: MutableList<Intent>? =
                    when (parcel.readInt()) {
                        0 -> null
                        else -> {
                            val intentSize = parcel.readInt()
                            val listIntent = ArrayList<Intent>(intentSize)
                            for (index in 0 until intentSize) {
                                listIntent.add(parcel.readParcelable(TableItemData::class.java.classLoader))
                            }
                            listIntent
                        }
                    }
                // A null or unknown name throws here, so the enum constants must not be renamed
                // while parcels written with old names can still be read.
                val itemType = ItemType.valueOf(parcel.readString()!!)

                return TableItemData(listTabData, listContent, layoutContent, itemType)
            }

            override fun newArray(size: Int): Array<TableItemData?> {
                return arrayOfNulls(size)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TableItemData) return false

            // Only these four properties decide equality; the mutable settings above are ignored.
            if (tabNames != other.tabNames) return false
            if (listContent != other.listContent) return false
            if (layoutContent != other.layoutContent) return false
            if (itemType != other.itemType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tabNames.hashCode()
            result = 31 * result + (listContent?.hashCode() ?: 0)
            result = 31 * result + (layoutContent?.hashCode() ?: 0)
            result = 31 * result + itemType.hashCode()
            return result
        }

        override fun toString(): String {
            return "TableItemData(tabNames=$tabNames, listContent=$listContent, layoutContent=$layoutContent, itemType=$itemType)"
        }
    }

    private var tableItemData: TableItemData? = tableItemData

    override fun createFragment(position: Int): Fragment {
        // In the Content branch, layoutContent must be non-null and hold an entry at position, or
        // the !! or the index throws.
        return if (tableItemData!!.itemType.value == ItemType.Content.value) {
            val intent = tableItemData!!.layoutContent!![position]
            // The Intent action must hold the fully qualified name of a Fragment subclass with a
            // public no-argument constructor; otherwise the lookup, instantiation or cast throws.
            val fragment = Class.forName(intent.action).newInstance() as Fragment
            // If the Intent has no extras, the fragment is left without arguments.
            intent.extras?.let { bundle ->
                fragment.arguments = bundle
            }
            fragment
        } else {
            // In the List branch, each page gets the child node at position, so listContent must
            // be non-null and hold that many entries.
            COUITabLayoutFragment().apply {
                bindTableItemData(tableItemData!!.listContent!![position])
            }
        }
    }

    /**
     * Returns 0 when no data is held. Otherwise it returns the size of the list that
     * createFragment indexes for the same itemType.
     */
    override fun getItemCount() =
        if (tableItemData != null)
            if (tableItemData!!.itemType.value == ItemType.Content.value) {
                tableItemData!!.layoutContent!!.size
            } else {
                tableItemData!!.listContent!!.size
            }
        else
            0

}
