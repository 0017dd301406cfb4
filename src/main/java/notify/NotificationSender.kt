package notify

import android.widget.Toast
import app.context.GlobalContext
import thread.ThreadUtils

/** Tells the user the outcome of a change made in the background, on the main thread. */
class NotificationSender private constructor() {

    fun send(message: String) {
        ThreadUtils.runOnMain {
            Toast.makeText(GlobalContext.getContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private val sender by lazy { NotificationSender() }

        @JvmStatic
        fun getInstance(): NotificationSender = sender
    }
}
