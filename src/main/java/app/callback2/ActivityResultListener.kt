/*
 * Receives an activity result as a request code and an optional Intent.
 */
package app.callback2

import android.content.Intent

interface ActivityResultListener {
    fun onActivityResult(requestCode: Int, data: Intent?)
}
