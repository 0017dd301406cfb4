/*
 * Binds one device row of a grouped backup list. bind puts the model name and the formatted packet
 * size into text views, and shows the current-device line and label only for the current device.
 * It then styles the card from the row's place in its group: a first row gets rounded top corners
 * and a top spacer, and a last row gets rounded bottom corners and a bottom spacer. A row that is
 * both first and last gets both, and a middle row gets neither. The device type picks the flag
 * icon's background.
 */
package com.cloud.base.commonsdk.backup.base.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData
import com.heytap.cloud.widget.CloudCardListItemLayout
import com.cloud.base.commonsdk.baseutils.DensityUtils
import q3.SizeFormatter

/**
 * Preferences Type with device info holder
 */
class DeviceInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val itemRootLayout: CloudCardListItemLayout = itemView.findViewById(R.id.item_restore_root_cl)
    private val deviceFlagView: AppCompatImageView = itemView.findViewById(R.id.device_flag)
    private val deviceNameView: AppCompatTextView = itemView.findViewById(R.id.device_name)
    private val deviceDescView: AppCompatTextView = itemView.findViewById(R.id.device_desc)
    private val deviceDescCurrentView: AppCompatTextView = itemView.findViewById(R.id.device_desc_current)
    private val deviceDescLineView: AppCompatImageView = itemView.findViewById(R.id.device_desc_line)

    private val topMarginView: View = itemView.findViewById(R.id.device_item_top_margin_view)
    private val bottomMarginView: View = itemView.findViewById(R.id.device_item_bottom_margin_view)

    /**
     * Spacers use GONE rather than INVISIBLE, so middle rows add no extra height between
     * neighbouring cards.
     */
    private fun setMarginVisibility(isFirstPosInGroup: Boolean, isEndPosInGroup: Boolean) {
        topMarginView.visibility = if (isFirstPosInGroup) View.VISIBLE else View.GONE
        bottomMarginView.visibility = if (isEndPosInGroup) View.VISIBLE else View.GONE
    }

    private fun updateCornerRadius(isFirstPosInGroup: Boolean, isEndPosInGroup: Boolean) {
        // 16dp is converted to pixels at the current density. The first two radii follow the
        // first-in-group flag and the last two follow the end-in-group flag.
        val cornerRadius = DensityUtils.dpToPx(16F)
        itemRootLayout.updateCornerRadii(
            if (isFirstPosInGroup) cornerRadius * 1.0F else 0f,
            if (isFirstPosInGroup) cornerRadius * 1.0F else 0f,
            if (isEndPosInGroup) cornerRadius * 1.0F else 0f,
            if (isEndPosInGroup) cornerRadius * 1.0F else 0f
        )
    }

    private fun setDeviceTypeIcon(deviceType: Int) {
        // Types 1 and 2 each map to their own drawable. Any other value, including 0 or a
        // negative, falls to the third.
        val id = when (deviceType) {
            1 -> 2131231878
            2 -> 2131231879
            else -> 2131231880
        }
        deviceFlagView.setBackgroundResource(id)
    }

    fun bind(data: BackupItemData) {
        deviceNameView.text = data.deviceModel
        deviceDescView.text = SizeFormatter.formatSize(data.packetSize)
        deviceDescLineView.visibility = if (data.isCurDevice) View.VISIBLE else View.GONE
        deviceDescCurrentView.visibility = if (data.isCurDevice) View.VISIBLE else View.GONE
        updateCornerRadius(data.isFirstPosInGroup, data.isEndPosInGroup)
        setMarginVisibility(data.isFirstPosInGroup, data.isEndPosInGroup)
        setDeviceTypeIcon(data.deviceType)
    }
}
