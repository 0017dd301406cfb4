/*
 * Shows one dialog that lists several permissions, each as a title and a description. show turns
 * the ordered map into RejectPermissionItem rows, keeping the map's iteration order, and loads
 * them into a MultipleListAdapter. It then hands that adapter to a dialog builder along with a
 * title, a message and two buttons. The adapter inflates or reuses a row view, fills its two text
 * fields, then pads the row's inner container, giving the first row a different top padding.
 * Button clicks go through companion helpers that only invoke the caller's callbacks.
 */
package com.heytap.cloud.permission.dialog

import com.heytap.cloud.R

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import java.util.ArrayList
import java.util.LinkedHashMap

class CloudMultiplePermissionsDialog {
    /**
     * Value type for one row; equals and hashCode cover both title and description, so two items
     * with the same title but different text are not equal.
     */
    class RejectPermissionItem constructor(
        private val mPermissionTitle: String,
        private val mPermissionDescribe: String
    ) {

        fun getPermissionDescribe(): String {
            return mPermissionDescribe
        }

        fun getPermissionTitle(): String {
            return mPermissionTitle
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RejectPermissionItem) return false

            if (mPermissionTitle != other.mPermissionTitle) return false
            if (mPermissionDescribe != other.mPermissionDescribe) return false

            return true
        }

        override fun hashCode(): Int {
            var result = mPermissionTitle.hashCode()
            result = 31 * result + mPermissionDescribe.hashCode()
            return result
        }

        override fun toString(): String {
            return "RejectPermissionItem(mPermissionTitle=$mPermissionTitle, mPermissionDescribe=$mPermissionDescribe)"
        }

    }

    /**
     * Caches a row's two text views in the view's tag, so recycled rows skip the findViewById
     * lookups.
     */
    inner class RejectPermissionViewHolder(
        val mPermissionTextView: TextView,
        val mPermissionDescribeTextView: TextView
    )


    /**
     * Declared inner, so each adapter keeps a reference to the enclosing dialog object.
     */
    inner class MultipleListAdapter(private val mContext: Context) : BaseAdapter() {
        /**
         * Created lazily on first access; setData refills this same list instead of replacing it.
         */
        val mDataList: ArrayList<RejectPermissionItem> by lazy { ArrayList<RejectPermissionItem>() }
        private fun bindView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: RejectPermissionViewHolder
            val view: View
            // A null convertView means no recycled row is available, so a new row is inflated with
            // attachToRoot false; parent only supplies layout params.
            if (null == convertView) {
                view =
                    LayoutInflater.from(mContext).inflate(R.layout.item_micloud_multiple_list, parent, false)
                holder = RejectPermissionViewHolder(view.findViewById(R.id.tv_permission_title),
                    view.findViewById(R.id.tv_permission_desc))
                view.tag = holder
            } else {
                view = convertView
                // Recycled rows were created by the branch above, so their tag holds the holder
                // set there.
                holder = view.tag as RejectPermissionViewHolder
            }
            val item = getItem(position)
            holder.mPermissionTextView.text = item.getPermissionTitle()
            holder.mPermissionDescribeTextView.text = item.getPermissionDescribe()
            return view
        }

        /**
         * Padding is set on every bind because a recycled row can move between positions. Row 0
         * gets the middle_15 size on top, and every other row gets middle_25 on both top and
         * bottom.
         */
        private fun applyItemPadding(position: Int, view: View) {
            val paddingStart = mContext.resources.getDimensionPixelSize(R.dimen.dialog_padding_start)
            val paddingEnd = mContext.resources.getDimensionPixelSize(R.dimen.dialog_padding_start)
            val paddingTop = mContext.resources.getDimensionPixelSize(R.dimen.dialog_padding_middle_15)
            val paddingBottom = mContext.resources.getDimensionPixelSize(R.dimen.dialog_padding_middle_25)
            if (position == 0) {
                view.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
            } else {
                view.setPadding(paddingStart, paddingBottom, paddingEnd, paddingBottom)
            }
        }

        override fun getCount(): Int {
            return mDataList.size
        }

        override fun getItem(position: Int): RejectPermissionItem {
            return mDataList[position]
        }

        /**
         * Ids are just positions, so an item's id changes whenever its position changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = bindView(position, convertView, parent)
            // Padding goes on the ll_item child, not on the row root. The row layout must contain
            // that id, or the non-null parameter gets null and the call throws.
            applyItemPadding(position, view.findViewById(R.id.ll_item))
            return view
        }

        /**
         * No notifyDataSetChanged here; show fills the adapter before the dialog receives it, so
         * no refresh is needed on that path.
         */
        fun setData(data: List<RejectPermissionItem>) {
            mDataList.clear()
            mDataList.addAll(data)
        }
    }


    fun show(
        ac: Activity,
        permissionStatements: LinkedHashMap<String, String>,
        positiveHandler: () -> Unit, negativeButtonHandler: () -> Unit
    ) {
        // Each map key becomes a row title and its value the description.
        val dataList = arrayListOf<RejectPermissionItem>()
        val adapter = MultipleListAdapter(ac)

        for ((k,v) in permissionStatements) {
            dataList.add(RejectPermissionItem(k, v))
        }

        adapter.setData(dataList)

        // apply returns the builder itself, so dialog holds the configured builder and show is
        // called on it.
        val dialog = CloudCommonDialogHelper.createDialogBuilder(ac).apply {
            setSecure(BootGuideUtil.checker.isSecureRequired(ac))
            setAdapter(adapter, null)
            setTitle(ac.getString(R.string.multiple_permission_dialog_title))
            setMessage(ac.getString(R.string.multiple_permission_dialog_content))
            setPositiveButton(ac.getString(R.string.multiple_permission_neutral_btn)) { di, which ->
                onPositiveClicked(positiveHandler, di, which)
            }
            setNegativeButton(ac.getString(R.string.request_permission_negative_button)) { di, which ->
                onNegativeClicked(negativeButtonHandler, di, which)
            }
        }

        dialog.show()
    }

    /**
     * The click helpers take DialogInterface and which but ignore both; they only run the supplied
     * callback.
     */
    companion object {
        private fun onPositiveClicked(positiveHandler: () -> Unit, di: DialogInterface, which: Int) {
            positiveHandler.invoke()
        }

        private fun onNegativeClicked(negativeButtonHandler: () -> Unit, di: DialogInterface, which: Int) {
            negativeButtonHandler.invoke()
        }
    }

}
