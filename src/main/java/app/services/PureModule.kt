package app.services

import android.content.Context

/**
 * The context the platform bridge (system services, package installer) works with; set when the
 * app starts up.
 */
object PureModule {
    @JvmStatic
    var context: Context? = null
}
