package lifecycle

import android.app.Application
import android.content.pm.ApplicationInfo
import app.context.GlobalContext
import app.log.HLogHelper
import app.log.OpenIdProvider
import utils.CloudLog

/**
 * The app-wide log setup: [init] (on attach, before anything logs) turns console logging on for a
 * debuggable build; [register] (once the user agreed to privacy) starts the log file writer whose
 * files the feedback upload sends.
 */
object LifecycleRegistrar {
    @JvmStatic
    fun init() {
        val context = GlobalContext.getContext() ?: return
        CloudLog.setPrintLogEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
    }

    fun register(application: Application) {
        // The phone's open-id service gives no ids here, so the log files carry none.
        HLogHelper.init(application, CloudLog.printLogEnabled, object : OpenIdProvider {
            override val ouid: String? = null
            override val guid: String? = null
            override fun getDuid(): String? = null
        })
    }
}
