/*
 * Contract for a switch-state cache: init prepares it for a Context, save persists one PeldaVan,
 * and get returns one by id or null.
 */
package cloud.welsalix

import android.content.Context
import com.heytap.cloud.switchmodule.bean.PeldaVan

interface SwitchCache {
    fun init(context: Context)
    fun save(context: Context, peldaVan: PeldaVan): Boolean
    fun get(context: Context, id: String): PeldaVan?
}
