package app.proxy

import android.content.Intent

/** Names of the system broadcasts the app listens for. */
object IntentActionNames {
    /** Sent once the phone has finished booting. */
    val bootFinishAction: String = Intent.ACTION_BOOT_COMPLETED
}
