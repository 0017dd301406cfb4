/*
 * Exposes a wrapped IRequest's configs, headers, params and URL through getters that read the
 * request on each call.
 */
package app.tangram.net

import com.heytap.nearx.tangramconfig.net.IRequest

class RequestWrapper (private val request: IRequest) {

    public fun getConfigs(): Map<String, Any> = request.configs
    public fun getHeaders(): Map<String, String> = request.header
    public fun getParams(): Map<String, String> = request.params
    public fun getUrl(): String = request.url
}
