package cloud.startup

import android.content.Context
import app.services.PureModule

/**
 * Start-up of the platform bridge: hands it the application context.
 */
object StartupInitializer {
    @JvmStatic
    fun init(context: Context) {
        PureModule.context = context.applicationContext ?: context
    }
}
