/*
 * Turns each non-empty string value of a JSON object into RequestData and hands the list to the
 * request-made callback on the UI thread.
 */
package feedbackrequest

import android.text.TextUtils
import com.customer.feedback.sdk.FeedbackCallbackHolder
import com.customer.feedback.sdk.model.RequestData
import org.json.JSONObject
import uithread.UiDispatcher

object RequestMadeNotifier {
    @JvmStatic
    fun dispatchRequests(jsonObject: JSONObject) {
        UiDispatcher.runOnUi({
            // With no callback registered, the ?. call skips building the list, so the JSON is
            // never read.
            val callback = FeedbackCallbackHolder.requestMadeCallback
            callback?.onRequestMade(ArrayList<RequestData>().apply {
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonObject.optString(key)
                    if (!TextUtils.isEmpty(value)) {
                        // Keys whose fromString returns null are dropped by continue.
                        add(RequestData.fromString(key, value) ?: continue)
                    }
                }
            })
        }, RequestMadeNotifier)
    }
}
