/*
 * Holds the context, key, bundle and callback of a request as nullable properties that other code
 * can read but only this class can assign. The constructor is protected and takes no values, so
 * every property starts out null.
 */
package bundlerequest

import android.content.Context
import android.os.Bundle
import app.router.ActionRequest

class BundleRequest protected constructor() : ActionRequest() {
    /**
     * 获取上下文。
     *
     * @return 上下文实例。
     */
    var context: Context? = null
        get() {
            return field
        }
        /**
         * The private setter means only code inside this class can assign the value, and the same
         * holds for key, bundle and callback below.
         */
        private set

    /**
     * 获取[key].
     *
     * @return [key] 的值。
     */
    var key: String? = null
        get() {
            return field
        }
        private set

    /**
     * 获取[bundle].
     *
     * @return [bundle] 的值。
     */
    var bundle: Bundle? = null
        get() {
            return field
        }
        private set

    /**
     * 获取[callback].
     *
     * @return [callback] 的值。
     */
    var callback: BundleCallback? = null
        get() {
            return field
        }
        private set
}
