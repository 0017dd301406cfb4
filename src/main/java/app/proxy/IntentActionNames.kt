package app.proxy

import android.content.Intent

/** Names of the system broadcasts the app listens for. */
object IntentActionNames {
    /** Sent once the phone has finished booting. */
    val bootFinishAction: String = Intent.ACTION_BOOT_COMPLETED

    /** Sent by the system's thermal control when the thermal level changes (extras thermallevel, currenttemperature). */
    @JvmStatic
    val thermalAction: String = "oplus.intent.action.THERMAL_LEVEL_CHANGE"
}
