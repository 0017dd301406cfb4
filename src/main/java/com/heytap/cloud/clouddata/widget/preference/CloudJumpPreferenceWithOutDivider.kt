/*
 * Jump preference whose row draws no divider; everything else comes from its parent.
 */
package com.heytap.cloud.clouddata.widget.preference

import android.content.Context

class CloudJumpPreferenceWithOutDivider(context: Context) : DalraNiaJumpPreference(context) {

    override fun drawDivider(): Boolean {
        return false
    }
}
