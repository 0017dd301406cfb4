/*
 * Preference row whose icon is loaded from a cloud file through the app's Glide wrapper. The icon
 * data is only applied on bind, where the file is loaded as private data, centre-cropped, with the
 * given placeholder and error drawables.
 */
package com.heytap.cloud.clouddata.widget.preference

import android.content.Context
import android.widget.ImageView

import androidx.preference.PreferenceViewHolder

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.heytap.cloud.glide.CloudGildeInfo
import com.heytap.cloud.glide.CloudGlide
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile

class CloudPreferenceWithIcon(context: Context) : DalraNiaPreference(context) {

    private var iconData: IconData? = null

    data class IconData(
        val iconIOFile: CloudIOFile? = null,
        val placeholder: Int = 0,
        val error: Int = 0,
        val size: Int = 0,
    )

    fun setIconData(data: IconData?) {
        /**
         * Stored without a rebind, so a change shows the next time the row is bound.
         */
        this.iconData = data
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val iconView = holder.findViewById(android.R.id.icon) as ImageView?
        if (iconView != null) {
            // With no icon data or no file, nothing is loaded and the icon view keeps whatever the
            // base bind left in it.
            iconData?.let { data ->
                data.iconIOFile?.let {
                    CloudGlide.with(context).load(CloudGildeInfo(it, CloudDataType.PRIVATE))
                        .placeholder(data.placeholder).error(data.error).transform(CenterCrop()).into(iconView)
                }
            }
        }
    }
}
