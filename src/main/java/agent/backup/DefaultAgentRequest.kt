/*
 * Sends the agent's backup, recovery, confirm, has-new, config and device queries to the cloud as
 * JSON POST requests and wraps each outcome in an HttpResponse. Packet-based calls (backup,
 * recovery, both confirms) build a Bundle with ProtocolDataGenerator, turn it back into headers
 * plus raw body with fromBundle, and send it through executeCall. The simpler queries build their
 * JSON body directly and run RequestExecutor.executeRaw themselves. Every request gets its headers
 * from buildHeaders and its body from buildRequestBody. Several calls first check connectivity and
 * return a cancel result code when offline, and caught exceptions become error result codes
 * instead of propagating.
 */
package agent.backup

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cloud.framework.agent.common.data.ActionStore
import com.cloud.framework.metadata.impl.request.DefaultConfigRequest
import com.cloud.framework.metadata.impl.response.QueryDeviceHasBackupDataResponse
import com.cloud.framework.metadata.impl.response.RecoveryUserDeviceResponse
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.commonbase.utils.ResponseBodyUtil
import com.cloud.base.commonsdk.basecore.data.PacketArray
import com.cloud.base.commonsdk.basecore.data.PacketFactory
import com.cloud.base.commonsdk.basecore.data.json.JsonPacketFactory
import agent.param.BackupParameter
import agent.param.ConfigInfoParameter
import agent.param.ConfirmParameter
import agent.param.DeviceHasBackupParameter
import agent.param.HasNewParameter
import agent.param.MatchIdParameter
import agent.param.RecoveryByDeviceParameter
import agent.param.RecoveryParameter
import utils.CloudLog
import app.netrequest.RequestExecutor
import cloud.ixvevel.ProtocolDataGenerator
import cloud.elrarix.create
import cloud.elrarix.setName
import cloud.elrarix.setPriority
import api.CloudApi
import network.AgentRequest
import network.HttpResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

/**
 * The context is used both for the connectivity check and as the first argument to every
 * ProtocolDataGenerator.buildBundle call.
 */
class DefaultAgentRequest(private val context: Context) : AgentRequest {

    private val tag = "DefaultAgentRequest"
    /**
     * One shared factory instance, passed to every buildBundle call. backupData also hands it
     * explicitly to doBackupToServer.
     */
    private val packetFactory = JsonPacketFactory.getInstance()
    /**
     * Read only by buildHeaders. A module named here is routed to the "backup" host module unless
     * its name also contains "album".
     */
    private val syncModules = mutableListOf<String>()

    init {
        syncModules.add("sms")
        syncModules.add("setting")
        syncModules.add("screen")
        syncModules.add("app_layout")
        syncModules.add("calllogs")
    }

    /**
     * Delegates to the member extension doRecoveryHttpExecute, which must live in this class
     * because it reads context, packetFactory and isServiceAvailable.
     */
    override fun recoverData(parameter: RecoveryParameter): HttpResponse {
        return parameter.doRecoveryHttpExecute()
    }

    override fun confirm(parameter: ConfirmParameter): HttpResponse {
        return sendConfirmInfo(parameter)
    }

    /**
     * Offline requests return a cancel result code. An empty packet array returns a fresh create()
     * result without any request. For example, 3 packets with dataType "add_metadata_uri" go out
     * as the added group, with "last" and "spaceId" in the extras.
     */
    override fun backupData(parameter: BackupParameter): HttpResponse {
        if (!isServiceAvailable) {
            return create().also { it.setResultCode(HttpResponse.ResultCode.cancel()) }
        }

        if (parameter.packetArray.size() > 0) {
            val extras = Bundle()
            extras.putLong("last", parameter.last)
            var localData = buildLocalData(parameter.packetArray, parameter.dataType)
            // spaceId is left out of the extras only for the sync-delete type. Every other type
            // carries it.
            if (parameter.dataType != "syncdelete_metadata_uri") {
                extras.putString("spaceId", parameter.spaceId)
            }
            return parameter.doBackupToServer(localData, extras, packetFactory)
        }

        return create()
    }

    /**
     * Unlike most calls here, this one does not check connectivity first. The HTTP status goes to
     * setPriority and the body text to setName. A null response from executeRaw leaves the plain
     * create() result, and an exception sets the error result code.
     */
    override fun deviceHasBackupData(parameter: DeviceHasBackupParameter): HttpResponse {
        val metadataResult = create()
        val jsonObject = QueryDeviceHasBackupDataResponse.buildRequestParam()
        var response: Response<ResponseBody>? = null
        try {
            val headerMap = buildHeaders(null, parameter.moduleName)
            val requestBodyStr = jsonObject.toString()
            val requestBody: RequestBody = buildRequestBody(requestBodyStr)
            if (CloudLog.secondaryLogEnabled) {
                CloudLog.infoLong(tag, "REQUEST ======================:requestContent = $jsonObject")
                CloudLog.infoLong(tag, "deviceHasBackupData request, path = ${parameter.path}, headerMap = $headerMap")
            }
            response = RequestExecutor.executeRaw(RequestExecutor.createDefaultService(CloudApi::class.java).queryDeviceHasBackupData(parameter.path, headerMap, requestBody))
            response?.let {
                // string() consumes the body, so it is read once here and reused for both setName
                // and the log.
                val responseBody = it.body()?.string()
                metadataResult.setPriority(it.code())
                metadataResult.setName(responseBody)
                if (CloudLog.secondaryLogEnabled) CloudLog.info(tag, "deviceHasBackupData, responseBody = $responseBody")
            }
        } catch (e: Exception) {
            CloudLog.error(tag, "Exception e=$e")
            metadataResult.setResultCode(HttpResponse.ResultCode.error())
        } finally {
            // Runs on success and failure alike, so the body is closed even when reading it threw.
            ResponseBodyUtil.close(response?.body())
        }

        if (CloudLog.secondaryLogEnabled) CloudLog.info(tag, "deviceHasBackupData path = ${parameter.path}, metadataResult = $metadataResult")
        return metadataResult
    }

    override fun performRecurrence(parameter: MatchIdParameter): HttpResponse {
        return confirmRecurrence(parameter)
    }

    override fun fetchConfig(parameter: ConfigInfoParameter): HttpResponse {
        return requestConfig(parameter)
    }

    /**
     * Same request pattern as deviceHasBackupData, with the device serial inside the JSON body. On
     * failure it passes -1 to setPriority rather than calling setResultCode.
     */
    override fun recoverByDevice(parameter: RecoveryByDeviceParameter): HttpResponse {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug(tag, "recoveryByDevice, deviceSn = ${parameter.deviceSn}, module = ${parameter.moduleName}")
        }
        var metadataResult = create()
        var responseBody: String? = null
        val jsonObject = RecoveryUserDeviceResponse.buildRequestParam(parameter.deviceSn)
        try {
            val headerMap = buildHeaders(null, parameter.moduleName)
            val requestBodyStr = jsonObject.toString()
            val requestBody: RequestBody = buildRequestBody(requestBodyStr)
            if (CloudLog.secondaryLogEnabled) {
                CloudLog.infoLong(tag, "REQUEST ======================:requestContent = $jsonObject")
                CloudLog.infoLong(tag, "recoveryByDevice request, path = ${parameter.path}, headerMap = $headerMap")
            }
            val response = RequestExecutor.executeRaw(RequestExecutor.createDefaultService(CloudApi::class.java).recoveryByDevice(parameter.path, headerMap, requestBody))
            response?.let {
                responseBody = it.body()?.string()
                metadataResult.setPriority(it.code())
                metadataResult.setName(responseBody)
                if (CloudLog.secondaryLogEnabled) CloudLog.info(tag, "recoveryByDevice, responseBody: $responseBody")
            }
        } catch (e: Exception) {
            metadataResult.setPriority(-1)
            CloudLog.error(tag, "recoveryByDevice() failed, e = $e")
        }

        return metadataResult
    }

    override fun queryHasNew(parameter: HasNewParameter): HttpResponse {
        return parameter.doHasNew(context, parameter.last, parameter.moduleName)
    }

    /**
     * Recomputed on every access, so each request sees the current network state rather than the
     * state at construction.
     */
    val isServiceAvailable: Boolean get() = NetworkUtil.isNetworkConnected(context)

    /**
     * Sends param.data as the updated group with sync type "confirm" and no extras, posting to the
     * confirmMatchId endpoint. A failure while building the bundle and a failure while sending
     * both return an error result code. Unlike sendConfirmInfo, there is no connectivity check.
     */
    private fun confirmRecurrence(param: MatchIdParameter): HttpResponse {
        var confirmResponse: HttpResponse
        val recoveryData = ActionStore<PacketArray<JsonElement>>()
        recoveryData.setUpdated(param.data)
        val packetGenerator = ProtocolDataGenerator
        val bundle: Bundle?
        try {
            bundle = packetGenerator.buildBundle(context, packetFactory, param.moduleName, "confirm", recoveryData, null)
        } catch (e: Exception) {
            confirmResponse = create()
            confirmResponse.setResultCode(HttpResponse.ResultCode.error())
            return confirmResponse
        }

        try {
            // buildBundle returns a nullable Bundle. A null here, or null raw data on the next
            // lines, throws inside this try and ends as the error result below.
            val dataGenerated = packetGenerator.fromBundle(bundle!!, param.uniqueHeader)
            val headerMap = buildHeaders(dataGenerated?.headers, param.moduleName)
            val requestContent = dataGenerated?.rawData
            val requestBody = buildRequestBody(requestContent!!)
            if (CloudLog.secondaryLogEnabled) {
                CloudLog.infoLong(tag, "REQUEST ======================:requestContent = $requestContent")
            }
            // Path and headers are logged on every call. Only the body log above depends on
            // secondaryLogEnabled.
            CloudLog.infoLong(tag, "REQUEST ======================:path = ${param.path}, headerMap = $headerMap")
            val response = RequestExecutor.createDefaultService(CloudApi::class.java).confirmMatchId(param.path, headerMap, requestBody)
            confirmResponse = executeCall(response)
        } catch (e: Exception) {
            confirmResponse = create()
            confirmResponse.setResultCode(HttpResponse.ResultCode.error())
        }

        if (CloudLog.printLogEnabled) CloudLog.debug(tag, "performRecurrenceMatchId confirmResponse = ${confirmResponse.code}")
        return confirmResponse
    }

    /**
     * Same flow as confirmRecurrence, but it checks connectivity first and posts to the confirm
     * endpoint. When the second try fails before executeCall runs, the error code is set on the
     * initial create() result.
     */
    private fun sendConfirmInfo(param: ConfirmParameter): HttpResponse {
        var confirmResponse: HttpResponse = create()
        if (!isServiceAvailable) {
            confirmResponse.setResultCode(HttpResponse.ResultCode.cancel())
            return confirmResponse
        }
        val recoveryData = ActionStore<PacketArray<JsonElement>>()
        recoveryData.setUpdated(param.data)
        val packetGenerator = ProtocolDataGenerator
        val bundle: Bundle?
        try {
            bundle = packetGenerator.buildBundle(context,
                packetFactory, param.moduleName, "confirm", recoveryData, null)
        } catch (e: Exception) {
            CloudLog.error(tag, "sendConfirmInfoToServer（） imei is empty")
            confirmResponse.setResultCode(HttpResponse.ResultCode.error())
            return confirmResponse
        }

        try {
            val dataGenerated = packetGenerator.fromBundle(bundle!!, param.uniqueHeader)
            val headerMap = buildHeaders(dataGenerated?.headers, param.moduleName)
            val requestContent = dataGenerated?.rawData
            val requestBody = buildRequestBody(requestContent!!)
            if (CloudLog.secondaryLogEnabled) {
                CloudLog.infoLong(tag, "REQUEST ======================:requestContent = $requestContent")
            }
            CloudLog.infoLong(tag, "REQUEST ======================:path = ${param.path}, headerMap = $headerMap")
            val response = RequestExecutor.createDefaultService(CloudApi::class.java).confirm(param.path, headerMap, requestBody)
            confirmResponse = executeCall(response)
        } catch (e: Exception) {
            // executeCall catches its own exceptions, so this branch covers failures in
            // fromBundle, the non-null assertions or building the service call.
            confirmResponse.setResultCode(HttpResponse.ResultCode.error())
        }

        if (CloudLog.secondaryLogEnabled) CloudLog.info(tag, "Confirm path = ${param.path}, metadataResult = $confirmResponse")
        return confirmResponse
    }

    /**
     * An empty path returns the untouched create() result without touching the network. Being
     * offline returns cancel. The request body is the string form of DefaultConfigRequest(1).
     */
    private fun requestConfig(param: ConfigInfoParameter): HttpResponse {
        val metadataResult = create()
        if (TextUtils.isEmpty(param.path)) {
            return metadataResult
        }
        if (!isServiceAvailable) {
            metadataResult.setResultCode(HttpResponse.ResultCode.cancel())
            return metadataResult
        }

        val defaultConfigRequest = DefaultConfigRequest(1)
        var response: Response<ResponseBody>? = null
        try {
            val headerMap = buildHeaders(null, param.moduleName)
            val requestBodyStr = defaultConfigRequest.toString()
            val requestBody: RequestBody = buildRequestBody(requestBodyStr)
            response = RequestExecutor.executeRaw(RequestExecutor.createDefaultService(CloudApi::class.java).getConfig(param.path, headerMap, requestBody))
            response?.let {
                val responseBody = it.body()?.string()
                metadataResult.setPriority(it.code())
                metadataResult.setName(responseBody)
            }
        } catch (e: Exception) {
            CloudLog.error(tag, "e = ${e.message}")
            // Same -1 convention as recoverByDevice. Because the close below sits after the
            // try/catch, it runs on both the success and the failure path.
            metadataResult.setPriority(-1)
        }

        if (CloudLog.secondaryLogEnabled) CloudLog.info(tag, "getConfig path = ${param.path}, metadataResult = $metadataResult")
        ResponseBodyUtil.close(response?.body())
        return metadataResult
    }

    /**
     * Chooses which ActionStore group receives the packets. For example, "update_metadata_uri"
     * goes to setUpdated and "syncdelete_metadata_uri" to setSyncDeleted. An empty array or an
     * unrecognised dataType returns an ActionStore with no group set.
     */
    fun buildLocalData(packetArray: PacketArray<JsonElement>, dataType: String): ActionStore<PacketArray<JsonElement>> {
        val localData = ActionStore<PacketArray<JsonElement>>()
        if (packetArray.size() > 0) {
            if ("delete_metadata_uri" == dataType) {
                localData.setDeleted(packetArray)
                CloudLog.warn(tag, "DELETE_METADATA_URI")
            } else if ("add_metadata_uri" == dataType) {
                localData.setAdded(packetArray)
                CloudLog.warn(tag, "ADD_METADATA_URI")
            } else if ("update_metadata_uri" == dataType) {
                localData.setUpdated(packetArray)
                CloudLog.warn(tag, "UPDATE_METADATA_URI")
            } else if ("syncdelete_metadata_uri" == dataType) {
                localData.setSyncDeleted(packetArray)
                CloudLog.warn(tag, "SYNCDELETE_METADATA_URI")
            }
        }
        return localData
    }

    /**
     * The album test runs first, so "album" wins over the list. For example, "sms" gives "backup",
     * "album_x" gives "album" and "notes" gives "sync". Of the generated headers, only
     * needRecoveryIMEI is copied across; every other generated header is dropped.
     */
    private fun buildHeaders(headers: Map<String, String>?, moduleName: String): Map<String, String?> {
        val headerMap: MutableMap<String, String?> = HashMap()
        // Album modules go to the album host, the listed modules to backup, everything else to sync
        val hostModule = when {
            moduleName.contains("album") -> "album"
            syncModules.contains(moduleName) -> "backup"
            else -> "sync"
        }
        headerMap["HEADER_KEY_HOST_MODULE"] = hostModule

        if (headers != null && headers.containsKey("needRecoveryIMEI")) {
            // The map allows null values, so a key present in the generated headers with a null
            // value is copied as null.
            headerMap["needRecoveryIMEI"] = headers["needRecoveryIMEI"]
        }
        return headerMap
    }

    private fun buildRequestBody(requestContent: String): RequestBody {
        // This media type literal parses, so toMediaTypeOrNull yields a real JSON UTF-8 type and
        // not null.
        return RequestBody.create("application/json;charset=UTF-8".toMediaTypeOrNull(), requestContent)
    }

    /**
     * Declared as a member extension so it can use this class's context, tag and helpers. An empty
     * moduleName or syncType returns the untouched create() result without sending anything. The
     * bundle carries localData, the extras and uniqueBodyJson.
     */
    fun BackupParameter.doBackupToServer(localData: ActionStore<PacketArray<JsonElement>>, extras: Bundle?, packetFactory: PacketFactory): HttpResponse {
        var backupResponse = create()
        if (TextUtils.isEmpty(this.moduleName)) {
            CloudLog.warn(tag, "backupHttpExecute, moduleName is null")
            return backupResponse
        }

        if (TextUtils.isEmpty(this.syncType)) {
            CloudLog.warn(tag, "backupHttpExecute, syncType is null")
            return backupResponse
        }

        val packetGenerator = ProtocolDataGenerator
        val bundle: Bundle?
        try {
            bundle = packetGenerator.buildBundle(context, packetFactory, this.moduleName, this.syncType,
                localData, extras, this.uniqueBodyJson)
            // REQUEST_SOURCE is added after buildBundle but before fromBundle reads the bundle, so
            // it must stay between those two calls. A null bundle skips it and later fails the
            // non-null assertion.
            bundle?.putInt("REQUEST_SOURCE", this.requestSource)
        } catch (e: Exception) {
            CloudLog.error(tag, "e=$e")
            return create().also { it.setResultCode(HttpResponse.ResultCode.error()) }
        }

        try {
            val dataGenerated = packetGenerator.fromBundle(bundle!!, this.uniqueHeader)
            val headerMap = buildHeaders(dataGenerated?.headers, this.moduleName)
            val requestContent = dataGenerated?.rawData
            val requestBody = buildRequestBody(requestContent!!)
            if (CloudLog.secondaryLogEnabled) {
                CloudLog.infoLong(tag, "REQUEST ======================:requestContent = $requestContent")
            }
            CloudLog.infoLong(tag, "REQUEST ======================:path = ${this.path}, headerMap = $headerMap")
            val response = RequestExecutor.createDefaultService(CloudApi::class.java).backup(this.path, headerMap, requestBody)
            backupResponse = executeCall(response)
        } catch (e: Exception) {
            CloudLog.error(tag, "exception: $e")
            backupResponse.setResultCode(HttpResponse.ResultCode.error())
        }

        if (CloudLog.secondaryLogEnabled) CloudLog.info(tag, "doBackupToServer path = ${this.path}, metadataResult = $backupResponse")
        return backupResponse
    }

    /**
     * The "last" value is put into the extras before the connectivity check. itemIndex,
     * totalItemCount and sessionId are added only once the device is known to be online. No local
     * data is passed to buildBundle, only the extras.
     */
    fun RecoveryParameter.doRecoveryHttpExecute(): HttpResponse {
        val extras = Bundle()
        var recoveryResult = create()
        extras.putLong("last", this.last)
        if (!isServiceAvailable) {
            CloudLog.debug(tag, "doRecoveryHttpExecute, intercept because this work should be cancel")
            return create().also { it.setResultCode(HttpResponse.ResultCode.cancel()) }
        }
        extras.putInt("itemIndex", this.itemIndex)
        extras.putInt("totalItemCount", this.totalItemCount)
        extras.putString("sessionId", this.sessionId)
        val packetGenerator = ProtocolDataGenerator
        val bundle: Bundle?
        try {
            bundle = packetGenerator.buildBundle(context, packetFactory, this.moduleName, this.syncType,
                null, extras, this.uniqueBodyJson)
        } catch (e: Exception) {
            CloudLog.error(tag, "doRecoveryHttpExecute IllegalImeiException e = $e")
            recoveryResult.setResultCode(HttpResponse.ResultCode.error())
            return recoveryResult
        }

        try {
            val dataGenerated = packetGenerator.fromBundle(bundle!!, this.uniqueHeader)
            val headerMap = buildHeaders(dataGenerated?.headers, this.moduleName)
            val requestContent = dataGenerated?.rawData
            val requestBody = buildRequestBody(requestContent!!)
            if (CloudLog.secondaryLogEnabled) {
                CloudLog.infoLong(tag, "REQUEST ======================:requestContent = $requestContent")
            }
            CloudLog.infoLong(tag, "REQUEST ======================:path = ${this.path}, headerMap = $headerMap")
            val recovery = RequestExecutor.createDefaultService(CloudApi::class.java).recovery(this.path, headerMap, requestBody)
            // executeCall returns a new HttpResponse, which replaces the one created at the top.
            // The earlier instance is used only on the failure paths.
            recoveryResult = executeCall(recovery)
        } catch (e: Exception) {
            CloudLog.error(tag, "doRecoveryHttpExecute ConnectServerException e = $e")
            recoveryResult.setResultCode(HttpResponse.ResultCode.error())
        }

        if (CloudLog.secondaryLogEnabled) CloudLog.info(tag, "Recovery path = ${this.path}, metadataResult = $recoveryResult")
        return recoveryResult
    }

    /**
     * The body is {"last": last} plus one property per uniqueBodyJson entry. For example,
     * last=1700 with {"a":"b"} gives {"last":1700,"a":"b"}. Gson's JsonObject replaces an existing
     * member, so a "last" key in uniqueBodyJson would overwrite the timestamp. The connectivity
     * check uses the class's context.
     */
    fun HasNewParameter.doHasNew(context: Context?, last: Long, moduleName: String): HttpResponse {
        var metadataResult = create()
        if (!isServiceAvailable) {
            metadataResult.setResultCode(HttpResponse.ResultCode.cancel())
            return metadataResult
        }

        var response: Response<ResponseBody>? = null
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("last", last)
            for ((key, value) in this.uniqueBodyJson) {
                jsonObject.addProperty(key, value)
            }
            val headerMap = buildHeaders(null, moduleName)
            val requestBodyStr = jsonObject.toString()
            val requestBody: RequestBody = buildRequestBody(requestBodyStr)
            // These logs depend on printLogEnabled, not on secondaryLogEnabled as the other
            // requests do.
            if (CloudLog.printLogEnabled) {
                CloudLog.infoLong(tag, "REQUEST ======================:requestContent = $jsonObject")
                CloudLog.info(tag, "HASNEW, request: path = ${this.path}，headerMap = $headerMap")
            }
            response = RequestExecutor.executeRaw(RequestExecutor.createDefaultService(CloudApi::class.java).hasNew(this.path, headerMap, requestBody))
            response?.let {
                val responseBody = it.body()
                // The result is rebuilt from the status code with a null name and 0. setName is
                // called only when a body exists, so a response without a body carries just the
                // code.
                metadataResult = create(it.code(), null, 0)
                responseBody?.let {
                    val responseString = responseBody.string()
                    if (CloudLog.printLogEnabled) {
                        CloudLog.info(tag, "HASNEW  response: path = ${this.path}，responseBody = $responseString")
                    }
                    metadataResult.setName(responseString)
                }
            }
        } catch (e: Exception) {
            CloudLog.error(tag, "HASNEW Exception:$e")
            metadataResult.setResultCode(HttpResponse.ResultCode.error())
        } finally {
            ResponseBodyUtil.close(response?.body())
        }
        return metadataResult
    }

    /**
     * Executes the prepared Retrofit call synchronously. The status goes to setPriority and the
     * body bytes are decoded explicitly as UTF-8, with a missing body giving setName(null). An
     * exception passes the error code to setPriority. Every path returns the same instance and
     * closes the body in finally.
     */
    private fun executeCall(call: Call<ResponseBody>): HttpResponse {
        val metadataResult = create()
        var response: Response<ResponseBody>? = null
        try {
            response = RequestExecutor.executeRaw(call)
            response?.let {
                metadataResult.setPriority(it.code())
                val responseBody = if (it.body() != null) {
                    String(it.body()!!.bytes(), Charsets.UTF_8)
                } else {
                    null
                }
                metadataResult.setName(responseBody)
                CloudLog.infoLong(tag, "RESPONSE ======================:$response, body = $responseBody")
            }
        } catch (e: Exception) {
            metadataResult.setPriority(HttpResponse.ResultCode.error())
            CloudLog.error(tag, "exception:$e")
        } finally {
            ResponseBodyUtil.close(response?.body())
        }
        return metadataResult
    }

    /**
     * Forwards to updatePriority. As a member extension it can be called on an HttpResponse only
     * within the scope of this class.
     */
    fun HttpResponse.setResultCode(resultCode: Int) {
        this.updatePriority(resultCode)
    }
}
