/*
 * Copies the base provider's parameters into an insertion-ordered map and adds a fixed pay SDK
 * version entry, overwriting any inherited one.
 */
package oplus.bootreg.pay

import android.content.Context
import params.BaseParamsProvider

open class PayParamsProvider : BaseParamsProvider() {
    override fun buildParams(context: Context?): MutableMap<String, String> {
        val baseMap = super.buildParams(context)
        val map = LinkedHashMap<String, String>()
        map.putAll(baseMap)
        map["paySDKVersion"] = "30503"
        return map
    }
}
