/*
 * Shows a themed dialog that lists permission titles with their descriptions and sends each of its
 * two buttons to a caller callback. showPermissionDialog turns every entry of an ordered map into
 * a PermissionItem, loads that list into a MultipleListAdapter and hands the adapter to the dialog
 * builder before showing it. The adapter reuses row views through a PermissionViewHolder kept in
 * the view tag, then sets each row's padding so only the first row gets the larger top inset. Rows
 * appear in the map's insertion order.
 */
package com.cloud.base.commonsdk.permission

import com.heytap.cloud.R

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.heytap.cloud.commonbase.utils.CloudDialogStyle
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper

/**
 * @Tags 提示权限的弹窗
 */

class CloudMultiplePermissionsDialog {

    companion object

    /**
     * Adapter for the dialog's rows, filled once by showPermissionDialog before the dialog is
     * built; getCount, getItem and bindView all read the same mDataList.
     */
    inner class MultipleListAdapter(private val mContext: Context) : BaseAdapter() {

        /**
         * Created on first access, so an adapter that is never filled still reports a count of
         * zero.
         */
        val mDataList: ArrayList<PermissionItem> by lazy { ArrayList<PermissionItem>() }

        /**
         * Replaces the contents rather than appending; equal items in data stay as separate rows.
         */
        fun replaceData(data: List<PermissionItem>) {
            mDataList.clear()
            mDataList.addAll(data)
        }

        override fun getItem(position: Int): PermissionItem {
            return mDataList[position]
        }

        /**
         * The row's position doubles as its id, so ids are not stable if the data is replaced.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return mDataList.size
        }

        /**
         * Padding is set again on every call because a reused view may have been row 0 before and
         * would otherwise keep that row's top inset.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = bindView(position, convertView, parent)
            // Throws if the row layout has no ll_item view.
            val itemLayout = view.findViewById<View>(R.id.ll_item)!!
            applyItemPadding(position, itemLayout)
            return view
        }

        //绑定item的view
        private fun bindView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var viewHolder: PermissionViewHolder
            var returnConvertView: View
            if (convertView == null) {
                // Inflating against parent without attaching lets the row's layout params resolve
                // against the list, while the adapter returns the view for the list to add itself.
                returnConvertView =
                    LayoutInflater.from(mContext).inflate(
                        R.layout.cloud_dialog_multiple_list_view_item,
                        parent,
                        false
                    )
                viewHolder = PermissionViewHolder(
                    returnConvertView.findViewById<TextView>(R.id.tv_permission_title)!!,
                    returnConvertView.findViewById<TextView>(R.id.tv_permission_desc)!!
                )
                // Keeping the holder in the tag lets reused rows skip the findViewById lookups.
                returnConvertView.setTag(viewHolder)

            } else {
                returnConvertView = convertView
                // Assumes every convertView came from this adapter; a view with any other tag
                // makes this cast throw.
                viewHolder = returnConvertView.tag as PermissionViewHolder
            }
            val item = getItem(position)
            viewHolder.mPermissionTextView.text = item.mPermissionTitle
            viewHolder.mPermissionDescribeTextView.text = item.mPermissionDescribe
            return returnConvertView
        }

        private fun applyItemPadding(position: Int, itemLayout: View) {
            val leftPadding = mContext.resources.getDimensionPixelSize(
                R.dimen.app_margin_m
            )
            val rightPadding = mContext.resources.getDimensionPixelSize(
                R.dimen.app_margin_m
            )
            val topPadding = mContext.resources.getDimensionPixelSize(
                R.dimen.app_margin_s
            )
            val bottomPadding = mContext.resources.getDimensionPixelSize(
                R.dimen.app_margin_xs
            )
            // Sides always use app_margin_m and the bottom always uses app_margin_xs. Row 0 takes
            // app_margin_s on top, and every later row takes app_margin_xs, so the gap above the
            // first row is the larger one.
            if (position == 0) {
                itemLayout.setPadding(
                    leftPadding,
                    topPadding,
                    rightPadding,
                    bottomPadding
                )
            } else {
                itemLayout.setPadding(
                    leftPadding,
                    bottomPadding,
                    rightPadding,
                    bottomPadding
                )
            }
        }
    }

    /**
     * Holds the two text views of one row so bindView can set them without looking them up again.
     */
    class PermissionViewHolder(
        val mPermissionTextView: TextView,
        val mPermissionDescribeTextView: TextView
    ) {}

    //权限项
    class PermissionItem(val mPermissionTitle: String, val mPermissionDescribe: String) {

        override fun toString(): String {
            return "RejectPermissionItem(mPermissionTitle=$mPermissionTitle, mPermissionDescribe=$mPermissionDescribe)"
        }


        /**
         * Two items are equal when both strings match; hashCode combines the same two fields, so
         * equal items hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PermissionItem) return false

            if (mPermissionTitle != other.mPermissionTitle) return false
            if (mPermissionDescribe != other.mPermissionDescribe) return false

            return true
        }

        override fun hashCode(): Int {
            var result = mPermissionTitle.hashCode()
            result = 31 * result + mPermissionDescribe.hashCode()
            return result
        }


    }

    /**
     * Each map key becomes a row title and its value the description. The positive and negative
     * buttons call positiveHandler and negativeButtonHandler only when clicked.
     */
    fun showPermissionDialog(
        ac: Activity,
        permissionStatements: LinkedHashMap<String, String>,
        positiveHandler: () -> Unit,
        negativeButtonHandler: () -> Unit,
    ) {
        val mPermissionDataList = arrayListOf<PermissionItem>()
        var mMultipleListAdapter = MultipleListAdapter(ac)

        for (item in permissionStatements) {
            mPermissionDataList.add(
                PermissionItem(
                    item.key,
                    item.value
                )
            )
        }
        mMultipleListAdapter.replaceData(mPermissionDataList)

        CloudCommonDialogHelper.createThemedDialogBuilder(ac, CloudDialogStyle.style(ac)).apply {
            // No click listener is given, so tapping a row starts no action of its own.
            setAdapter(mMultipleListAdapter, null)
            setTitle(ac.getString(R.string.cloud_zenberix_request_tile))
            setMessage(ac.getString(R.string.cloud_zenberix_request_sub_tile))
            setPositiveButton(ac.getString(R.string.allow_get_permission_allow_btn_text)) { _, _ ->
                positiveHandler()
            }
            setNegativeButton(ac.getString(R.string.no_permission_hint_close_btn_text)) { _, _ ->
                negativeButtonHandler()
            }
            show()
        }
    }
}
