/*
 * Builds a HeyCenter wired for HTTP DNS from an optional config, returning null when the config is
 * null or the shared preferences cannot be opened. It sets up logging, then registers host
 * routing, an optional request executor and app info as services. Next it opens per-process
 * preferences and a DAO, and both feed an HttpDnsCore. The core is registered as the connection
 * listener, and setup ends with a user agent and a header provider, both carrying SdkVersion.
 */
package app.dns

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.ProcessProperties
import com.heytap.common.util.e_2
import com.heytap.common.util.j_2
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.c_2
import com.heytap.httpdns.webkit.extension.api.b_2
import com.heytap.nearx.taphttp.core.HeyCenter
import logging.Logger2
import net.ellazo.AppInfoProvider
import net.ellazo.ConnectionListener
import net.ellazo.HeaderProvider
import net.ellazo.HostRouter
import net.ellazo.HttpExecutor
import net.ellazo.RequestInfo
import net.ellazo.registerUserAgent

object DnsCenterFactory {

    /**
     * Creates a HeyCenter instance with HttpDnsCore registered.
     */
    fun createCenter(context: Context, config: b_2?): HeyCenter? {
        return config?.let { c ->
            val logger = Logger2(c.g.toLogLevel())
            c.h?.also {
                logger.setLogHook(it.toLogger())
            }
            val heyCenter = HeyCenter(context, logger)

            // addService is called on the HeyCenter type itself, not on heyCenter, unlike
            // regComponent further down.
            HeyCenter.addService(HostRouter::class.java, HostRouterImpl())
            c.d?.also {
                HeyCenter.addService(HttpExecutor::class.java, it.toRequestHandler())
            }

            val productId = if (c.a.isNullOrBlank()) "" else c.a
            val processProperties = ProcessProperties(context, logger, productId)

            // If opening fails, return@let makes createCenter return null, and services already
            // added on HeyCenter stay registered.
            val sp: SharedPreferences = try {
                context.getSharedPreferences(processProperties.f(), Context.MODE_PRIVATE)
            } catch (throwable: Throwable) {
                logger.d("HeyTap init", e_2.c(throwable.message))
                return@let null
            }

            HeyCenter.addService(AppInfoProvider::class.java, ApkInfo(context, logger))
            heyCenter.regComponent(
                RequestInfo::class.java,
                com.heytap.common.manager.a_2(
                    context, logger, c.b, c.i, sp
                )
            )

            // Suffix example: c.a of "shop" gives "_shop", while null or blank gives "", matching
            // the empty productId above.
            val dao = HttpDnsDao.a(
                context,
                logger,
                processProperties.g(),
                if (c.a.isNullOrBlank()) "" else "_${c.a}"
            )

            val envInfo = c_2(c.f.toApiEnv(), c.c.toUpperCase())
            // Relies on the AppInfoProvider added above; before that registration this lookup
            // would find no provider and the channel would be null.
            val channelId = HeyCenter.getService(AppInfoProvider::class.java)?.getChannel()
            val config2 = HttpDnsConfig(
                true, c.c, e_2.c(channelId), true, c.e
            )
            val allnetCfg = com.heytap.httpdns.allnetHttpDns.a_2(
                false,
                ""
            )

            val httpDnsCore =
                com.heytap.httpdns.HttpDnsCore(heyCenter, envInfo, config2, allnetCfg, dao, sp, null, null)

            if (j_2.a()) {
                httpDnsCore.t()
            }

            heyCenter.regComponent(ConnectionListener::class.java, httpDnsCore)

            registerUserAgent(heyCenter, SdkVersion.getVersion())

            heyCenter.addRequestHeaderHandle(GslbHeaderProvider())
            heyCenter
        }
    }

    private class GslbHeaderProvider : HeaderProvider {
        override fun getHeaders(url: String): Map<String, String> {
            return mapOf("GSLB-OKHTTP" to SdkVersion.getVersion())
        }
    }
}
