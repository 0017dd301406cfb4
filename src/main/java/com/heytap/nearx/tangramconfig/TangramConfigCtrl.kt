package com.heytap.nearx.tangramconfig

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.heytap.nearx.tangramconfig.net.INetworkCallback
import com.heytap.nearx.tangramconfig.observable.Observable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import utils.CloudLog
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy

/**
 * The cloud control of one product: the configs of its modules come from the area's config server
 * ({host}/tangram/v1/configs), are kept on the phone with the product version they belong to, and
 * are fetched again when a server answer names a newer version (notifyProductUpdated) or when a
 * module has none yet.
 */
class TangramConfigCtrl private constructor(builder: Builder, context: Context) {
    private val appContext: Context = context.applicationContext
    private val productId: String = builder.productId
    private val env: Env = builder.env
    private val logLevel: LogLevel = builder.logLevel
    private val buildInfo: ApkBuildInfo? = builder.buildInfo
    private val defaultConfigs: List<String> = builder.defaultConfigs.map { it.toString() }
    private val areaHost: DynamicAreaHost = builder.areaHost ?: DynamicAreaHost()
    private val networkCallback: INetworkCallback? = builder.networkCallback
    private val store = appContext.getSharedPreferences("tangram_config_$productId", Context.MODE_PRIVATE)
    private val client = OkHttpClient()

    /**
     * The product id and the version of the configs kept here (0 before any was fetched).
     */
    fun productVersion(): Pair<String, Int> = Pair(productId, store.getInt(KEY_VERSION, 0))

    /**
     * A server answer named this product version: newer than the kept one, every module is fetched
     * again.
     */
    fun notifyProductUpdated(version: Int) {
        if (version <= productVersion().second) {
            return
        }
        log("product $productId updated to $version")
        fetch((defaultConfigs + store.all.keys.filter { it.startsWith(PREFIX) }.map { it.removePrefix(PREFIX) }).distinct())
    }

    /**
     * A config API of one module: each method returns an Observable of the module's config,
     * parsed into the method's value type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>, moduleId: String, type: Int): T {
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                return@newProxyInstance when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "Proxy(${service.name})"
                }
            }
            val valueType = (method.genericReturnType as ParameterizedType).actualTypeArguments[0]
            Observable {
                val config = store.getString(PREFIX + moduleId, null) ?: run {
                    fetch(listOf(moduleId))
                    store.getString(PREFIX + moduleId, null)
                } ?: throw IllegalStateException("no config of module $moduleId (type $type)")
                Gson().fromJson<Any>(config, valueType)
            }
        } as T
    }

    private fun fetch(modules: List<String>) {
        if (networkCallback?.isNetworkAvailable() == false) {
            log("network not allowed, configs of $modules not fetched")
            return
        }
        val body = JsonObject().apply {
            addProperty("productId", productId)
            addProperty("version", productVersion().second)
            addProperty("env", env.name)
            addProperty("channel", buildInfo?.channel ?: "")
            add("modules", Gson().toJsonTree(modules))
        }
        val request = Request.Builder().url(areaHost.host(appContext) + "/tangram/v1/configs")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        client.newCall(request).execute().use { response ->
            val answer = JsonParser.parseString(response.body?.string() ?: "").asJsonObject
            val configs = answer.getAsJsonObject("configs") ?: JsonObject()
            val editor = store.edit()
            configs.entrySet().forEach { editor.putString(PREFIX + it.key, it.value.toString()) }
            editor.putInt(KEY_VERSION, answer.get("version")?.asInt ?: productVersion().second).apply()
        }
    }

    private fun log(message: String) {
        if (logLevel <= LogLevel.LEVEL_DEBUG) {
            CloudLog.debug("TangramConfigCtrl", message)
        }
    }

    class Builder {
        internal var productId: String = ""
        internal var env: Env = Env.RELEASE
        internal var buildInfo: ApkBuildInfo? = null
        internal var logLevel: LogLevel = LogLevel.LEVEL_WARNING
        internal var defaultConfigs: List<*> = emptyList<String>()
        internal var gatewayUpdate = false
        internal var areaHost: DynamicAreaHost? = null
        internal var networkCallback: INetworkCallback? = null

        fun productId(id: String) = apply { productId = id }
        fun apiEnv(env: Env) = apply { this.env = env }
        fun setBuildInfo(info: ApkBuildInfo) = apply { buildInfo = info }
        fun logLevel(level: LogLevel) = apply { logLevel = level }
        fun setDefaultConfigs(configs: List<*>) = apply { defaultConfigs = configs }

        /**
         * Product updates are learnt from the gateway's answers (the version header).
         */
        fun setGatewayUpdate() = apply { gatewayUpdate = true }
        fun areaHost(host: DynamicAreaHost) = apply { areaHost = host }
        fun networkCallback(callback: INetworkCallback) = apply { networkCallback = callback }
        fun build(context: Context): TangramConfigCtrl = TangramConfigCtrl(this, context)
    }

    private companion object {
        const val KEY_VERSION = "product_version"
        const val PREFIX = "module_"
    }
}
