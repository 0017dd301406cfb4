/*
 * Builds the request data for a cloud sync exchange and reads it back. buildBundle turns a sync
 * mode, a data type, an optional route Bundle and a store of added, updated and deleted packets
 * into a Bundle that carries a JSON body string and a request code. fromBundle reads that body
 * string back out of a Bundle and builds request headers from account tokens and device details.
 * All logic lives in the companion object. createBaseJson must succeed first, appendPackets fills
 * the shared items array, and encodeValue overwrites some raw values that addDeviceHeaders has
 * set. In both paths the caller's extra map is applied last, so its entries override generated
 * ones.
 */
package cloud.ixvevel

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import account.manager.CloudAccountManager
import app.context.GlobalContext
import app.device.DeviceFeatureUtils
import app.device.DeviceInfoHelper
import app.device.DeviceInfoProvider
import utils.CloudLog
import cloud.elrarix.TextUtils2
import com.cloud.framework.agent.common.data.ActionStore
import com.cloud.framework.metadata.impl.protocol.IllegalImeiException
import com.cloud.module.util.CloudIoSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo
import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils
import com.cloud.base.commonsdk.constant.SyncConstants
import com.heytap.cloud.push.manager.CloudPushManager
import com.cloud.base.commonsdk.basecore.data.PacketArray
import com.cloud.base.commonsdk.basecore.data.PacketFactory
import com.cloud.base.commonsdk.basecore.data.json.JsonPacketFactory
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ProtocolDataGenerator {
    /**
     * Filled only by buildRequest, and only when the stored body parses to a JSON object;
     * otherwise it stays null.
     */
    var headers: MutableMap<String, String>? = null
        private set
    /**
     * Holds the body string exactly as it was read from the Bundle, even when it later fails to
     * parse.
     */
    var rawData: String? = null
        private set

    companion object Builder {
        /**
         * Public read access to the private TAG, used by every log call in this class.
         */
        val tag: String
            get() = ProtocolDataGenerator.TAG

        private val TAG = "ProtocolDataGenerator"
        /**
         * Adds device, app and region headers to the given map; a null map is left untouched and
         * no header is written. Values are stored raw here, and buildRequest re-encodes some of
         * them afterwards.
         */
        private fun addDeviceHeaders(context: Context?, headers: MutableMap<String, String>?) {
            // Epoch milliseconds as a decimal string, read once so the header reflects when the
            // map was built.
            val time = System.currentTimeMillis().toString()
            val locale: String = DeviceInfoUtils.getLocation()
            headers?.put("OCLOUD-TIMESTAMP", time)
            headers?.put("OCLOUD-LOCATION", locale)
            // The same location string serves as both the location and the language header.
            headers?.put("OCLOUD-LANG", locale)
            headers?.put(
                "OCLOUD-REGISTRATION-ID",
                CloudPushManager.Companion.getInstance().getRegistrationId() ?: ""
            )
            headers?.put("OCLOUD-VERSION", DeviceInfoHelper.getVersionCode(context))
            headers?.put("OCLOUD-MODEL", CloudDeviceInfo.getMarketName())
            headers?.put("OCLOUD-BRAND", DeviceInfoHelper.getBrand())
            headers?.put("OCLOUD-BUILD-MODEL", DeviceInfoHelper.getModel())
            headers?.put("OCLOUD-COLOROS", DeviceInfoProvider.getOSVersion(context))
            headers?.put("OCLOUD-GRAY", "201804")
            headers?.put("OCLOUD-REGION-MARK", DeviceInfoProvider.getRegionMark())
            headers?.put("OCLOUD-REGION", DeviceInfoProvider.getRegion(context))
            headers?.put("OCLOUD-PACKAGE-NAME", "com.heytap.cloud")
            headers?.put("OCLOUD-APP", DeviceInfoHelper.getVersionCode(context))
            headers?.put("BRAND-SHOW-TYPE", DeviceInfoHelper.getDeviceType())
            headers?.put("OCLOUD-IMEI", DeviceInfoUtils.getImei(context))
            headers?.put("OCLOUD-SYSTEM-OS", DeviceFeatureUtils.getFeatureVersion())
            // The OTA header is added only when a non-empty version exists. The value is
            // URL-encoded as UTF-8, so for example a space becomes '+', and it is skipped if
            // encoding throws.
            if (!TextUtils.isEmpty(DeviceInfoProvider.getOtaVersion(context)) && headers != null) {
                val otaVersion: String
                try {
                    otaVersion =
                        URLEncoder.encode(DeviceInfoProvider.getOtaVersion(context), "UTF-8")
                    headers.put("OCLOUD-OTA-VERSION", otaVersion)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Starts the request body with identity, version, token and timestamp fields. It returns
         * null when the IMEI is empty, which buildBundle turns into an IllegalImeiException before
         * any other work is done.
         */
        private fun createBaseJson(context: Context?, syncType: String?): JsonObject? {
            val imei: String = DeviceInfoUtils.getImei(context)
            if (TextUtils.isEmpty(imei)) {
                CloudLog.error(tag, "imei or openid is empty.")
                return null
            }
            val json: JsonObject? = JsonObject()
            val token: String = CloudAccountManager.getInstance().getToken2()
            val current = System.currentTimeMillis().toString()
            json?.addProperty("imei", imei)
            json?.addProperty("buildModel", CloudDeviceInfo.getMarketName())
            json?.addProperty("colorVersion", DeviceInfoProvider.getOSVersion(context))
            json?.addProperty("androidVersion", DeviceInfoUtils.getAndroidVersion())
            json?.addProperty("appVersion", DeviceInfoHelper.getVersionCode(context))
            json?.addProperty("token", token)
            json?.addProperty("timestamp", current)
            // buildBundle passes its dataType argument as syncType, so this field carries the data
            // type, not the sync mode.
            json?.addProperty("dataType", syncType)

            return json
        }

        /**
         * Reduces a sync mode to its server-side kind: "backup_full" and "restore_full" give
         * "full", the two "_incr" modes give "incr", and anything else, such as "confirm", gives
         * an empty string, which buildBundle then leaves out of the body.
         */
        private fun mapSyncType(syncType: String): String {
            if ("backup_full" == syncType || "restore_full" == syncType) return "full";
            if ("backup_incr" == syncType || "restore_incr" == syncType) return "incr";
            else return "";
        }

        /**
         * Makes a header value fit for transport. Newlines are removed, and the whole string is
         * URL-encoded as UTF-8 as soon as any character falls outside printable ASCII (32 to 126).
         * Otherwise the stripped string is returned unchanged.
         */
        private fun encodeValue(value: String): String {
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            val tempString: String = value.replace("\n", "")
            for (i in 0 until tempString.length) {
                val num: Int = tempString.codePointAt(i)
                // For example, "Phone X" passes through as is because a space is 32, while "Café"
                // hits 233 and comes back as "Caf%C3%A9". If encoding throws, the loop goes on and
                // the stripped string is returned.
                if (num <= 31 || num >= 127) {
                    try {
                        return URLEncoder.encode(tempString, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        CloudLog.error(tag, "getValueEncoded catch = $e")
                    }
                }
            }
            return tempString
        }

        /**
         * Wraps each packet of source in a new key-value entry and appends it to target. Each
         * entry carries the cmd, the itemId and globalId when present, and the packet itself as
         * "data". A null source appends nothing. Because target is shared between calls, entries
         * keep call order.
         */
        private fun appendPackets(
            context: Context?,
            dataType: String?,
            factory: PacketFactory,
            source: PacketArray<JsonElement>?,
            target: PacketArray<JsonElement>,
            cmd: String,
            bucket: String,
        ) {
            var i = 0
            val count = if (source != null) source.size() else 0
            while (i < count) {
                val packet = if (source != null) source.get(i) else null
                val kv = factory.newKv()
                var itemId: String? = null
                if (packet != null) {
                    itemId = packet.getString("itemId")
                }
                if (itemId != null) {
                    kv.putString("itemId", itemId)
                }
                // For the "privatesafe" type, the storage bucket is written into the source packet
                // as routeSN before that packet is embedded, so the change shows up in the sent
                // data and in the caller's store.
                if (TextUtils.equals(dataType, "privatesafe")) {
                    if (TextUtils.isEmpty(bucket)) CloudLog.debug(
                        ProtocolDataGenerator.tag,
                        "bucket = null "
                    );
                    CloudLog.debug(ProtocolDataGenerator.tag, "bucket = $bucket")
                    if (packet != null) {
                        packet.putString("routeSN", bucket)
                    };
                }

                var globalId: String? = null
                if (packet != null) {
                    globalId = packet.getString("globalId")
                }
                // A globalId is sent only when it is non-empty and not the literal text "NULL";
                // new items typically lack one.
                if ("NULL" != globalId && !TextUtils.isEmpty(globalId)) {
                    kv.putString("globalId", globalId)
                }
                // Deletion commands carry only identifiers, so the packet body is attached for
                // every other command, such as "add" and "update".
                if ("del" != cmd && "syncdel" != cmd) {
                    kv.putKV("data", packet)
                }
                kv.putString("cmd", cmd)
                target.add(kv)
                i++
            }
        }

        /**
         * Entry point for reading a request back: it passes an empty sync mode and treats the
         * given map as extra headers.
         */
        fun fromBundle(bundle: Bundle, uniqueHeader: HashMap<String, String>): ProtocolDataGenerator {
            return buildRequest(bundle, "", uniqueHeader)
        }

        /**
         * Reads the JSON body that buildBundle stored under the data key and derives the request
         * headers. When the body is absent or malformed, the result has rawData set but headers
         * null.
         */
        private fun buildRequest(
            routeBundle: Bundle,
            syncType: String,
            uniqueBody: HashMap<String, String>,
        ): ProtocolDataGenerator {
            val res = ProtocolDataGenerator()
            val keys = SyncConstants
            val code = routeBundle.getInt(keys.codeKey())
            val dataJson = routeBundle.getString(keys.dataKey())
            res.rawData = dataJson
            var json: JsonObject? = null
            val gson = Gson()
            // A syntax error is swallowed, which leaves json null so that the header block below
            // is skipped entirely.
            if (dataJson != null) {
                try {
                    json = gson.fromJson(dataJson, JsonObject::class.java)
                } catch (e: JsonSyntaxException) {
                }
            }
            if (json != null) {
                // The parsed object must contain "dataType", because its value is read without a
                // null check.
                val dataType = json.get("dataType").getAsString()
                var requestSource = 0
                requestSource =
                    routeBundle.getInt("REQUEST_SOURCE", 65536)
                res.headers = HashMap()
                val recoveryImei = json.get("needRecoveryIMEI")
                if (recoveryImei != null) {
                    val needRecoveryIMEI = recoveryImei.getAsString()
                    if (!TextUtils.isEmpty(needRecoveryIMEI)) res.headers
                        ?.put("needRecoveryIMEI", needRecoveryIMEI)
                }
                // Account token headers go in before the device headers, so a device header with
                // the same name would replace them.
                res.headers?.putAll(CloudAccountManager.getInstance().cloudTokenHeader)
                val context = GlobalContext.getContext()
                addDeviceHeaders(context, res.headers)
                // These four values replace the raw ones just written by addDeviceHeaders with
                // encodeValue output. This order is required, because reversing it would leave the
                // raw values in place.
                res.headers?.put("OCLOUD-MODEL", encodeValue(CloudDeviceInfo.getMarketName()))
                res.headers?.put(
                    "OCLOUD-COLOROS",
                    encodeValue(DeviceInfoProvider.getOSVersion(context))
                )
                res.headers?.put(
                    "OCLOUD-ANDROID",
                    encodeValue(DeviceInfoUtils.getAndroidVersion())
                )
                res.headers?.put("OCLOUD-APP", encodeValue(DeviceInfoHelper.getVersionCode(context)))
                // The caller's entries are written last, so they override any generated header
                // with the same key.
                for ((key, value) in uniqueBody) {
                    res.headers?.put(key, value)
                }
            }
            return res
        }

        /**
         * Assembles the outgoing request Bundle, which holds the JSON body under the data key, a
         * request code chosen by the sync mode, the data type and the route's type value. It
         * returns null for a backup without a store, and throws when no IMEI is available.
         */
        @Throws(IllegalImeiException::class)
        fun buildBundle(
            context: Context?,
            packetFactory: PacketFactory,
            dataType: String?,
            syncType: String,
            store: ActionStore<PacketArray<JsonElement>>?,
            routeBundle: Bundle?,
            uniqueBody: HashMap<String, String> = HashMap(),
        ): Bundle? {
            val json = createBaseJson(context, dataType)
                ?: throw IllegalImeiException("imei or openid is empty.")

            val ret = Bundle()

            // For example, "backup_incr" adds "syncType":"incr", while "confirm" maps to blank and
            // adds nothing.
            val mappedSyncType = mapSyncType(syncType)
            if (!TextUtils2.isNullOrBlank(mappedSyncType)) {
                json.addProperty("syncType", mappedSyncType)
            }
            // Optional route fields are copied only when their key exists, so absent values never
            // appear in the body as Bundle defaults such as 0.
            if (routeBundle != null) {
                if (routeBundle.containsKey("last")) {
                    val last = routeBundle.getLong("last")
                    json.addProperty("last", last)
                    CloudLog.debug(ProtocolDataGenerator.tag, "post anchor : $last")
                }
                if (routeBundle.containsKey("groupId")) {
                    json.addProperty("groupId", routeBundle.getLong("groupId"))
                }
                if (routeBundle.containsKey("shareTime")) {
                    json.addProperty("shareTime", routeBundle.getLong("shareTime"))
                }
                if (routeBundle.containsKey("shareContent")) {
                    json.addProperty("shareContent", routeBundle.getString("shareContent"))
                }
                if (routeBundle.containsKey("shareCount")) {
                    json.addProperty("shareCount", routeBundle.getInt("shareCount"))
                }
                if (routeBundle.containsKey("shareVideoCount")) {
                    json.addProperty("shareVideoCount", routeBundle.getInt("shareVideoCount"))
                }
                if (routeBundle.containsKey("batchId")) {
                    json.addProperty("batchId", routeBundle.getString("batchId"))
                }
                if (routeBundle.containsKey("deviceVersion")) {
                    json.addProperty("deviceVersion", routeBundle.getInt("deviceVersion"))
                }
                val keys = SyncConstants
                // The route's type value is copied under the same key, so it reaches the result
                // Bundle unchanged.
                ret.putString(keys.typeKey(), routeBundle.getString(keys.typeKey()))
            }
            ret.putString("dataType", dataType)

            var code: Int

            // Backup modes send the store's contents: an items array of added entries followed by
            // updated ones, plus separate lists of deleted and sync-deleted global IDs.
            if ("backup_full" == syncType || "backup_incr" == syncType) {
                code = SyncConstants.backupCode()
                // Without a store there is nothing to back up, so the whole call returns null
                // instead of a Bundle.
                if (store == null) return null
                if (routeBundle != null) {
                    var spaceId = routeBundle.getString("spaceId", null)
                    if (!TextUtils.isEmpty(spaceId)) json.addProperty("spaceId", spaceId)
                }
                val bucket: String = CloudIoSettings.getBucket(context)

                val data =
                    JsonPacketFactory.getInstance().newKvArray() as PacketArray<JsonElement>
                // Added packets are appended before updated ones, so the items array lists all
                // "add" entries first.
                appendPackets(context, dataType, packetFactory, store.added, data, "add", bucket)
                appendPackets(context, dataType, packetFactory, store.updated, data, "update", bucket)
                val delData = store.deleted
                val jsonArray = ArrayList<String?>()
                var temp: String? = null
                val delCount = if (delData != null) delData.size() else 0
                // Collects the deleted global IDs into a JSON string array, using null for a null
                // packet. With no deletions temp stays null and delGIds is left out; for example,
                // two deletions give ["g1","g2"].
                for (i in 0 until delCount) {
                    val delPacket = if (delData != null) delData.get(i) else null
                    jsonArray.add(if ((delPacket != null)) delPacket.getString("globalId") else null)
                    temp = GsonBuilder().disableHtmlEscaping().create()
                        .toJson(jsonArray.toTypedArray())
                }
                if (CloudLog.secondaryLogEnabled) CloudLog.debug(
                    ProtocolDataGenerator.tag,
                    "dataToJson:${data.toT()}"
                )
                val jsonData = data.toT().toString()
                json.add("items", JsonParser().parse(jsonData))
                if (temp != null) {
                    val delJson = JsonParser().parse(temp)
                    json.add("delGIds", delJson)
                    CloudLog.debug(ProtocolDataGenerator.tag, "delGIds json2string: $delJson")
                }
                // The same pattern as delGIds: syncDelGids is present only when store.syncDeleted
                // has at least one packet.
                val syncdelData = store.syncDeleted
                val syncdelArray = ArrayList<String?>()
                var syncdelJson: String? = null
                val syncdelCount = if (syncdelData != null) syncdelData.size() else 0
                for (i in 0 until syncdelCount) {
                    val dataPayload = if (syncdelData != null) syncdelData.get(i) else null
                    syncdelArray.add(if (dataPayload != null) dataPayload.getString("globalId") else null)
                    syncdelJson = GsonBuilder().disableHtmlEscaping().create()
                        .toJson(syncdelArray.toTypedArray())
                }
                CloudLog.debug(ProtocolDataGenerator.tag, "syncDelGids: $syncdelJson")
                if (syncdelJson != null) {
                    val syncdelObj = JsonParser().parse(syncdelJson)
                    json.add("syncDelGids", syncdelObj)
                    CloudLog.debug(
                        ProtocolDataGenerator.tag,
                        "syncDelGids json2string1: " + json.get("syncDelGids")
                    )
                    CloudLog.debug(
                        ProtocolDataGenerator.tag,
                        "syncDelGids json2string2: $syncdelObj"
                    )
                }
            } else if ("restore_full" == syncType || "restore_incr" == syncType) {
                // Restore modes send paging state. Missing itemIndex and totalItemCount read as 0
                // and a missing sessionId as an empty string, so these three fields are always
                // present when a route Bundle is given.
                code = SyncConstants.restoreCode()
                if (routeBundle != null) {
                    val itemIndex = routeBundle.getInt("itemIndex")
                    val totalItemCount = routeBundle.getInt("totalItemCount")
                    val sessionId = routeBundle.getString("sessionId", "")
                    json.addProperty("itemIndex", Integer.valueOf(itemIndex))
                    json.addProperty("totalItemCount", Integer.valueOf(totalItemCount))
                    json.addProperty("sessionId", sessionId)
                    if (routeBundle.containsKey("needRecoveryIMEI")) {
                        val needRecoveryIMEI = routeBundle.getString("needRecoveryIMEI", "")
                        if (!TextUtils.isEmpty(needRecoveryIMEI)) {
                            json.addProperty("needRecoveryIMEI", needRecoveryIMEI)
                        }
                    }
                    if (routeBundle.containsKey("last")) {
                        val last = routeBundle.getLong("last")
                        json.addProperty("last", last)
                        CloudLog.debug(ProtocolDataGenerator.tag, "post anchor : $last")
                    }
                    if (routeBundle.containsKey("groupId")) {
                        json.addProperty("groupId", routeBundle.getLong("groupId"))
                    }
                }
            } else {
                // Confirm sends the store's updated packets as "results". With no store or no
                // updated list, the expression yields the text "null", which parses to JSON null.
                if ("confirm" == syncType) {
                    code = SyncConstants.confirmCode()
                    json.add("results", JsonParser().parse(store?.updated?.toT().toString()))
                } else {
                    // Any other mode gets request code 0 and only the common fields.
                    code = 0
                }
            }

            // Caller fields are added last as string properties and replace any generated property
            // with the same name.
            for ((key, value) in uniqueBody) {
                json.addProperty(key, value)
            }
            // Logging works on a deep copy, so removing the token there leaves it in the body that
            // is sent.
            if (CloudLog.secondaryLogEnabled) {
                // the auth token is left out of the logged content
                CloudLog.info(
                    ProtocolDataGenerator.tag,
                    "syncType = $syncType, content = ${json.deepCopy().apply { remove("token") }}"
                )
            }
            val keys = SyncConstants
            // The body travels as a JSON string, which is the form buildRequest parses again from
            // the same data key.
            ret.putString(keys.dataKey(), json.toString())
            ret.putInt(keys.codeKey(), code)
            return ret
        }
    }
}
