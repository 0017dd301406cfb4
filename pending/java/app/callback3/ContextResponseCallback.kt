/*
 * Keeps the Context only softly reachable and hands each BizResponse, together with that Context,
 * to handleResponse; once the Context has been reclaimed, the response is dropped and
 * handleResponse is not called.
 */
package app.callback3

import android.content.Context
import com.heytap.msp.bean.BizResponse
import com.heytap.msp.sdk.base.callback.Callback
import java.lang.ref.SoftReference

open class ContextResponseCallback(context: Context) :
    Callback<BizResponse<String?>> {
    /**
     * A soft reference, so this callback by itself does not keep the Context from being collected.
     */
    private val contextRef: SoftReference<Context?>

    init {
        this.contextRef = SoftReference<Context?>(context)
    }

    override fun callback(response: BizResponse<String?>) {
        val context: Context? = contextRef.get()
        if (context != null) {
            handleResponse(context, response)
        }
    }

    protected open fun handleResponse(
        context: Context?,
        response: BizResponse<String?>?
    ) {
        throw NullPointerException()
    }
}
