/*
 * Adapts DNS SDK settings and app-side networking types into the types HeyCenter and HttpDnsCore
 * expect. The enum converters map each constant to the same-named target constant. The interceptor
 * adapter routes every request through an Interceptor2, and the logger adapter forwards each level
 * to the matching app logger method.
 */
package app.dns

import app.tangram.net.Interceptor2
import app.tangram.net.RequestWrapper
import com.heytap.common.LogLevel
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.nearx.tangramconfig.net.IRequest
import logging.Logger2
import net.ellazo.HttpExecutor

/**
 * Type converters between app.tangram.net types and HttpDns SDK types.
 */

fun DnsEnv.toApiEnv(): ApiEnv {
    // The when is exhaustive with no else branch, so a new DnsEnv constant fails compilation until
    // it is mapped here.
    return when (this) {
        DnsEnv.RELEASE -> ApiEnv.RELEASE
        DnsEnv.TEST -> ApiEnv.TEST
        DnsEnv.DEV -> ApiEnv.DEV
    }
}

fun Interceptor2.toRequestHandler(): HttpExecutor {
    // Each IRequest is wrapped in a RequestWrapper, run through intercept on the receiver, and the
    // result is converted back with toResponse.
    return HttpExecutor { request: IRequest ->
        this.intercept(RequestWrapper(request)).toResponse()
    }
}

fun app.tangram.net.Logger2.toLogger(): Logger2.LogHook {
    return object : Logger2.LogHook {
        /**
         * Only tag, format and error are forwarded, the vararg obj arguments are dropped, and the
         * delegate's Boolean result is returned as is.
         */
        override fun info(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogger.info(tag, format, error)
        }

        override fun warn(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogger.warn(tag, format, error)
        }

        override fun error(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogger.error(tag, format, error)
        }

        override fun verbose(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogger.verbose(tag, format, error)
        }

        override fun debug(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogger.debug(tag, format, error)
        }
    }
}

fun DnsLogLevel.toLogLevel(): LogLevel {
    // Exhaustive like toApiEnv, so any new DnsLogLevel constant needs a mapping here.
    return when (this) {
        DnsLogLevel.LEVEL_VERBOSE -> LogLevel.LEVEL_VERBOSE
        DnsLogLevel.LEVEL_DEBUG -> LogLevel.LEVEL_DEBUG
        DnsLogLevel.LEVEL_INFO -> LogLevel.LEVEL_INFO
        DnsLogLevel.LEVEL_WARNING -> LogLevel.LEVEL_WARNING
        DnsLogLevel.LEVEL_ERROR -> LogLevel.LEVEL_ERROR
        DnsLogLevel.LEVEL_NONE -> LogLevel.LEVEL_NONE
    }
}
