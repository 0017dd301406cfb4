/*
 * A NearPreference with the two constructors used for XML inflation. Binding only defers to the
 * parent, so it looks and behaves like a plain NearPreference.
 */
package com.heytap.cloud.widget

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.widget.preference.NearPreference

class CloudExposeItemViewPreference : NearPreference {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
    }

}
