/*
 * Adds the product versions known to every registered app id to each outgoing HTTP request, and
 * reacts to the version list the server returns in the same header. On the way out, intercept
 * builds the header value from each app's cloud control config. On the way back,
 * applyGatewayUpdate parses any returned value. It sends entries whose id starts with compass_ to
 * every app's cloud control config, and all other entries to the upload manager with a random
 * delay.
 */
package track.remoteconfig

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.Logger
import com.oplus.nearx.track.internal.utils.s_2
import java.io.IOException
import kotlin.random.Random
import okhttp3.Interceptor
import okhttp3.Response

class CloudCtrlUpdateInterceptor : Interceptor {

    companion object {
    }

    private fun buildAppVersionHeader(): String {
        val appVerMap = mutableMapOf<String, String>()
        // A null id list yields an empty header. A product id reported by several apps keeps the
        // version from the last app visited.
        val appIdList = ContextManager.a.d()
        appIdList?.forEach { id ->
            val trackApi = TrackApi.r.j(id)
            val cloudCtrlConfigApi = trackApi.w()
            val versionMap = cloudCtrlConfigApi.d()
            versionMap.forEach {
                s_2.e().b("CloudCtrlUpdateInterceptor", "appId=[$id] productVersion=$it")
                appVerMap[it.first] = it.second.toString()
            }
        }

        // Example: the pairs (a, 3) and (b, 7) produce "a:3,b:7".
        return appVerMap.entries.map { entry -> "${entry.key}:${entry.value}" }.joinToString(",")
    }

    fun applyGatewayUpdate(gatewayUpdate: String) {
        s_2.e().b("GatewayUpdate", "gateway exists update, result=[$gatewayUpdate]")
        // The server value is read in the same comma-separated id:version form. An entry without a
        // colon is skipped, and a version that is not an integer becomes 0.
        gatewayUpdate.split(",").forEach {
            val list = it.split(":")
            if (list.size >= 2) {
                val productIdVersion = list.first()
                val productVer = list[1].toIntOrNull() ?: 0
                if (productIdVersion.startsWith("compass_")) {
                    // A failure while updating the apps is logged and ends only the current entry;
                    // the remaining entries are still processed.
                    try {
                        val appIdList = ContextManager.a.d()
                        appIdList?.forEach { id ->
                            val trackApi = TrackApi.r.j(id)
                            val cloudCtrlConfigApi = trackApi.w()
                            cloudCtrlConfigApi.s(productIdVersion, productVer)
                        }
                    } catch (e: Throwable) {
                        s_2.e().d("CloudCtrlUpdateInterceptor", "Throwable error=[$e]")
                    }
                } else {
                    val trackApi = TrackApi.r.k()
                    if (trackApi != null) {
                        val impl = trackApi.A() as TrackUploadManager
                        // A new delay between 0 and 600000 (upper bound excluded) is drawn for
                        // every non-compass entry.
                        val delayUpgrade = Random.nextLong(0, 600_000)
                        // Only the id 50351 is passed with its own code; every other id is passed
                        // with 1281.
                        if (productIdVersion == "50351") {
                            impl.s().c(50351, delayUpgrade, productIdVersion, productVer)
                        } else {
                            impl.s().c(1281, delayUpgrade, productIdVersion, productVer)
                        }
                    } else {
                        s_2.e().r("CloudCtrlUpdateInterceptor", "trackApi for app is null")
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val headerValue = buildAppVersionHeader()
        val request = chain.request().newBuilder()
            .header("TAP-APP-CONF-VER", headerValue)
            .build()
        // The update header is handled synchronously before the response is returned to the rest
        // of the chain.
        val response = chain.proceed(request)
        val gatewayUpdate = response.header("TAP-APP-CONF-VER")
        gatewayUpdate?.run {
            applyGatewayUpdate(this)
        }
        return response
    }
}
