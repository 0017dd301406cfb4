/*
 * A preference that shows a device name and a backup time in two text views of its bound layout.
 */
package com.heytap.cloud.storage.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.heytap.cloud.R
import com.heytap.nearx.uikit.widget.preference.NearPreference

class BackupDetailHeadPreference : NearPreference {

    /**
     * Both views are cached in onBindViewHolder. Before the first bind they are null and setDevice
     * or setTime does nothing, and text set through them is not reapplied when the row is bound
     * again.
     */
    private var deviceView: TextView? = null
    private var timeView: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    fun setDevice(device: String) {
        deviceView?.text = device
    }

    fun setTime(time: String) {
        timeView?.text = time
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        deviceView = holder?.itemView?.findViewById(R.id.device_combine_title)
        timeView = holder?.itemView?.findViewById(R.id.backup_time)
    }

}
