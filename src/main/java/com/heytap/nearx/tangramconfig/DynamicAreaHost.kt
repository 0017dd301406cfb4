package com.heytap.nearx.tangramconfig

import android.content.Context
import app.environment.RegionHelper

/**
 * The config server of the phone's area: the app's own server for its region and environment.
 */
class DynamicAreaHost {
    fun host(context: Context): String = RegionHelper.getRegion(context).trimEnd('/')
}
