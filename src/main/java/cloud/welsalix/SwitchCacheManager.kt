/*
 * Process-wide SwitchCache that forwards init, save and get to a single delegate chosen when the
 * singleton is first built. getInstance creates that singleton lazily and returns the same object
 * afterwards.
 */
package cloud.welsalix

import android.content.Context
import app.peldavan.PeldaVanKeys
import app.peldavan.PeldaVanLog
import com.heytap.cloud.switchmodule.bean.PeldaVan

class SwitchCacheManager private constructor() : SwitchCache {

    private var delegate: SwitchCache?

    init {
        // The choice is fixed for the life of the instance. When isAndroid11OrLater is true, a
        // SharedPrefSwitchCache is wrapped in SwitchSyncer; otherwise the SharedPrefSwitchCache is
        // used directly.
        delegate = if (PeldaVanKeys.isAndroid11OrLater()) {
            PeldaVanLog.logDebug(TAG, "use AppSetting cache")
            val sharedPrefSwitchCache = SharedPrefSwitchCache()
            SwitchSyncer(sharedPrefSwitchCache)
        } else {
            PeldaVanLog.logDebug(TAG, "use SharedPreference cache")
            SharedPrefSwitchCache()
        }
    }

    override fun init(context: Context) {
        delegate?.init(context)
    }

    @Synchronized
    override fun save(context: Context, peldaVan: PeldaVan): Boolean {
        // delegate is given a non-null value in init and is not reassigned in this class, so the
        // !! only unwraps the delegate's result.
        return delegate?.save(context, peldaVan)!!
    }

    override fun get(context: Context, id: String): PeldaVan? {
        return delegate?.get(context, id)
    }

    companion object {

        private const val TAG = "SwitchCacheManager"

        @Volatile
        private var instance: SwitchCacheManager? = null

        fun getInstance(): SwitchCacheManager {
            return instance ?: synchronized(this) {
                instance ?: SwitchCacheManager().also { instance = it }
            }
        }
    }
}
