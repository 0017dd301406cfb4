/*
 * Assembles the HTTP header maps sent with cloud requests. Each public entry point builds a new
 * map, adds the account token when one exists, adds its own fields, then calls addCommonHeaders to
 * add timestamp, locale, device, region and app fields. Identifier and version headers are added
 * only while privacy consent is given, and consent is checked again on every call. Nothing is
 * cached, so each call rebuilds the whole map.
 */
package app.cloud.header

import account.manager.CloudAccountManager
import android.content.Context
import android.text.TextUtils
import app.cloudsync.AppIdentity
import app.context.GlobalContext
import app.device.DeviceFeatureUtils
import app.device.DeviceInfoHelper
import app.device.DeviceInfoProvider
import utils.CloudLog
import app.proxy.DeviceStateProxy
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import httpdns.DefaultUrlFactory
import kv.store.CachedKvStore
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

object CommonHeaders {
    // Header name under which the OS version is sent
    private val OS_VERSION_KEY: String = DeviceStateProxy.instance.getRomVersionHeaderName()


    /**
     * If reading the payment host throws, the error is logged and only that header is left out, so
     * the remaining headers are still built.
     */
    fun getHeaders(): HashMap<String, String> {
        val headers: HashMap<String, String> = HashMap()
        val oldToken = CloudAccountManager.getInstance().oldToken
        // A null token leaves the header out rather than sending an empty value.
        if (oldToken != null) {
            headers["OCLOUD-TOKEN"] = oldToken
        }
        try {
            headers["OCLOUD-HOST-PAY"] = DefaultUrlFactory.getInstance().host
        } catch (e: java.lang.Exception) {
            CloudLog.error("WebExtInitHelper", "getHeaderJson host failed. error = " + e.message)
        }
        addCommonHeaders(GlobalContext.getContext(), headers)
        return headers
    }

    /**
     * Adds the three device identity headers only when consent is given; without consent the map
     * holds just the token and the common headers.
     */
    fun getPrivacyHeaders(): HashMap<String, String> {
        val headers: HashMap<String, String> = HashMap<String, String>()
        val oldToken = CloudAccountManager.getInstance().oldToken
        if (oldToken != null) {
            headers["OCLOUD-TOKEN"] = oldToken
        }
        val context = GlobalContext.getContext()
        val isAgreed: Boolean = CloudPrivacyManager.isAgreed(context)
        if (isAgreed) {
            headers["OCLOUD-GUID"] = AppIdentity.getGuid(GlobalContext.getContext())
            headers["OCLOUD-DUID"] = AppIdentity.getCachedDeviceKey(GlobalContext.getContext())
            headers["OCLOUD-OUID"] = AppIdentity.getCachedDeviceId(GlobalContext.getContext())
        }
        addCommonHeaders(GlobalContext.getContext(), headers)
        return headers
    }

    private fun addCommonHeaders(context: Context, headers: HashMap<String, String>) {
        // Milliseconds as decimal text, for example 1700000000000 becomes "1700000000000".
        val timestamp = System.currentTimeMillis().toString()
        headers["OCLOUD-TIMESTAMP"] = timestamp
        val localeUnderscore: String = CloudDeviceInfo.getLocaleUnderscore()
        // The same underscore-form locale fills both the location and language headers.
        headers["OCLOUD-LOCATION"] = localeUnderscore
        headers["OCLOUD-LANG"] = localeUnderscore
        val languageTag: String = CloudDeviceInfo.getLanguageTag()
        headers["OCLOUD-LANGTAG"] = languageTag

        // Read from a cached key-value store with an empty-string default; the elvis below keeps
        // the header present even if the store returns null.
        val value = CachedKvStore.getInstance(
            context,
            "com.heytap.cloud_preferences"
        ).getString(
            "OCLOUD-REGISTRATION-ID",
            ""
        )
        headers["OCLOUD-REGISTRATION-ID"] = value ?: ""
        val marketName: String = CloudDeviceInfo.getMarketName()
        headers["OCLOUD-MODEL"] = marketName
        val brand = DeviceInfoHelper.getBrand()
        headers["OCLOUD-BRAND"] = brand
        val model = DeviceInfoHelper.getModel()
        headers["OCLOUD-BUILD-MODEL"] = model
        // The key comes from OS_VERSION_KEY, so this header's name depends on the device-state
        // proxy.
        headers[OS_VERSION_KEY] = DeviceInfoProvider.getVersionName(context)
        headers["OCLOUD-GRAY"] = "201804"
        val regionMark = DeviceInfoProvider.getRegionMark()
        headers["OCLOUD-REGION-MARK"] = regionMark
        val region: String = DeviceInfoProvider.getRegion(context)
        headers["OCLOUD-REGION"] = region
        headers["OCLOUD-PACKAGE-NAME"] = "com.heytap.cloud"
        // Consent is checked again here, so the version, app and device open id headers are also
        // left out of getHeaders when it is not given.
        if (CloudPrivacyManager.isAgreed(GlobalContext.getContext())) {
            headers["OCLOUD-VERSION"] = DeviceInfoHelper.getVersionCode(context)
            headers["OCLOUD-APP"] = DeviceInfoHelper.getVersionCode(context)
            headers["OCLOUD-IMEI"] = CloudDeviceInfo.getDeviceOpenId(context)
        }
        val deviceType = DeviceInfoHelper.getDeviceType()
        headers["BRAND-SHOW-TYPE"] = deviceType
        val version = DeviceFeatureUtils.getFeatureVersion()
        headers["OCLOUD-SYSTEM-OS"] = version.toString()
        // Sends the region mark again under a second header name.
        headers["CONTRY_CODE"] = DeviceInfoProvider.getRegionMark()
        val systemVersion = DeviceInfoHelper.getSystemVersion()
        headers["OCLOUD-ANDROID"] = systemVersion

        val name = DeviceInfoHelper.getDeviceName(GlobalContext.getContext())
        // URL-encoded as UTF-8 so spaces and non-ASCII characters fit header syntax, for example
        // "My Phone" becomes "My+Phone".
        val mobilename: String = URLEncoder.encode(name, StandardCharsets.UTF_8.name())
        headers["OCLOUD-MOBILENAME"] = mobilename
        CloudLog.warn("WebExtInitHelper", "addCommonHeader, deviceName: $name")

        // Added only when non-empty; the OTA version is read twice, once to test and once to
        // encode, and an encoding failure only skips this header.
        if (!TextUtils.isEmpty(DeviceInfoProvider.getOtaVersion(context))) {
            try {
                headers["OCLOUD-OTA-VERSION"] = URLEncoder.encode(DeviceInfoProvider.getOtaVersion(context), "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
    }
}
