/*
 * Registers itself as the codebook observer and forwards each activity result, with its request
 * code and intent, to a CodeBookUiController that is created on the first result and reused
 * afterwards.
 */
package app.codebook

import android.content.Intent
import app.callback2.ActivityResultListener
import com.cloud.module.codebook.CodeBookObserverManager

object CodebookResultHandler : ActivityResultListener {
    private var listener: UiCallback? = null

    fun register() {
        CodeBookObserverManager.instance.setObserver(this)
    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        if (listener == null) listener = CodeBookUiController().also { listener = it }
        requireNotNull(listener).onUiAction(requestCode, data)
    }
}
