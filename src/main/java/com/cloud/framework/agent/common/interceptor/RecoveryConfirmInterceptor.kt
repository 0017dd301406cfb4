/*
 * Confirms a finished recovery with the server and reports the outcome through the caller's
 * InterceptResult. handleRecoveryBundle passes the bundle to confirmRecovery. That method reads
 * add, update and delete metadata files from content URIs named in the bundle and checks each file
 * against its MD5. It merges the parsed entries into one confirm request. HTTP failures set the
 * result code and return false. A parsed server failure other than code 302003 stores the three
 * arrays per account and module in resultStore.
 */
package com.cloud.framework.agent.common.interceptor

import account.manager.CloudAccountManager
import agent.param.ConfirmParameter
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.context.GlobalContext
import utils.CloudLog
import app.matchid.MatchIdRepository
import app.matchid.RoomMatchIdRepository
import app.sync.track.SyncTracker
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.ResponseParser
import com.cloud.framework.metadata.api.data.EncryptType
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.cloud.base.commonsdk.basecore.data.PacketArray
import com.cloud.base.commonsdk.basecore.data.json.JsonPacketFactory
import com.heytap.cloud.sdk.utils.FileProviderUtils
import com.heytap.cloud.sdk.utils.JsonReaderHelper
import ipc.callbacks.MessageSender

/**
 * Returns true from the bundle step only when the parsed server response reports success.
 */
open class RecoveryConfirmInterceptor(agent: BaseGalleryAgent) : RecoveryInterceptor(agent) {

    private val context: Context = GlobalContext.get()
    /**
     * Receives the add, update and delete arrays when confirmRecovery sets isNetError.
     */
    private val resultStore: MatchIdRepository = RoomMatchIdRepository()
    private val agentName: String = agent.module
    private val agentConfig: MessageSender = agent.serviceConnector

    /**
     * Returns null when the URI or MD5 is empty, when the MD5 check fails, or when the file yields
     * no objects. Otherwise it returns one array with every object in file order. Objects the
     * reader returns as null are skipped, so a file with three objects and one null entry gives
     * size 3.
     */
    private fun parseMetadata(uriString: String?, md5: String?): PacketArray<JsonArray>? {
        if (TextUtils.isEmpty(uriString) || TextUtils.isEmpty(md5)) {
            return null
        }

        val factory = JsonPacketFactory.getInstance()
        val appContext = GlobalContext.get()
        val contentUri = Uri.parse(uriString)
        // The MD5 check runs before the file is opened, so a mismatched file is never read.
        if (!FileProviderUtils.checkMD5(appContext, contentUri, md5)) {
            CloudLog.error(TAG, "parseRecoveryResultData checkMD5 failed! opt is add")
            return null
        }

        val reader = JsonReaderHelper(appContext)
        reader.open(contentUri)

        val resultArray = factory.newKvArray() as PacketArray<JsonArray>
        val tempArray = JsonArray()
        while (reader.hasNext()) {
            val jsonObj = reader.readNextJsonObject()
            if (jsonObj != null) {
                tempArray.add(jsonObj)
            }
        }
        reader.close()

        if (tempArray.size() > 0) {
            resultArray.parse(tempArray)
            return resultArray
        }
        return null
    }

    private fun reportResult(moduleName: String, size: Int, opt: String) {
        SyncTracker.trackRecoveryConfirmSize(moduleName, size, opt)
    }

    /**
     * Returns false on cancel, on an HTTP failure or on an unparsable body. errCode stays -1
     * unless a response is parsed, and that value is what trackRecoveryConfirm records.
     */
    private fun confirmRecovery(bundle: Bundle, result: InterceptResult): Boolean {
        var success = false
        var isNetError = false
        var errCode = -1

        val module = agent.module
        val factory = JsonPacketFactory.getInstance()
        // Each kind starts as an empty array, so a missing URI or MD5 adds nothing. A pair whose
        // file fails parseMetadata makes the variable null instead.
        var addParser = factory.newKvArray()
        var updateParser = factory.newKvArray()
        var deleteParser = factory.newKvArray()

        var metadataUri = bundle.getString("add_metadata_uri")
        var md5 = bundle.getString("add_metadata_md5")

        if (!TextUtils.isEmpty(metadataUri) && !TextUtils.isEmpty(md5)) {
            addParser = parseMetadata(metadataUri, md5)
            // A null result is tracked as size 0; for example, an MD5 mismatch on the add file
            // tracks "add" with 0.
            reportResult(module, addParser?.size() ?: 0, "add")
        }

        metadataUri = bundle.getString("update_metadata_uri")
        md5 = bundle.getString("update_metadata_md5")
        if (!TextUtils.isEmpty(metadataUri) && !TextUtils.isEmpty(md5)) {
            updateParser = parseMetadata(metadataUri, md5)
            reportResult(module, updateParser?.size() ?: 0, "update")
        }

        metadataUri = bundle.getString("delete_metadata_uri")
        md5 = bundle.getString("delete_metadata_md5")
        if (!TextUtils.isEmpty(metadataUri) && !TextUtils.isEmpty(md5)) {
            deleteParser = parseMetadata(metadataUri, md5)
            reportResult(module, deleteParser?.size() ?: 0, "delete")
        }

        // Entries are merged in add, update, delete order; for example, 2 adds, no updates and 1
        // delete send 3 entries.
        val responses = JsonPacketFactory.getInstance().newKvArray()
        if (addParser != null && addParser.size() > 0) {
            for (i in 0 until addParser.size()) {
                responses.add(addParser.get(i))
            }
            if (CloudLog.printLogEnabled) {
                CloudLog.debug(TAG, "sendConfirmInfoToServer() dataToJson:" + addParser.toT())
            }
        }

        if (updateParser != null && updateParser.size() > 0) {
            for (i in 0 until updateParser.size()) {
                responses.add(updateParser.get(i))
            }
            if (CloudLog.printLogEnabled) {
                CloudLog.debug(TAG, "sendConfirmInfoToServer() updateResult:" + updateParser.toT())
            }
        }

        if (deleteParser != null && deleteParser.size() > 0) {
            for (i in 0 until deleteParser.size()) {
                responses.add(deleteParser.get(i))
            }
            if (CloudLog.printLogEnabled) {
                CloudLog.debug(TAG, "sendConfirmInfoToServer() deleteResult:" + deleteParser.toT())
            }
        }
        // Cancel is checked after the files are read but before the network call. A fresh
        // InterceptResult is passed, so the caller's result code is left unchanged and nothing is
        // tracked.
        if (agent.applyCancel(InterceptResult())) {
            CloudLog.error(TAG, "module:" + agent.getModuleName() + " intercept by user cancel")
            return false
        }
        val confirmResp = agent.metaStore.confirm(ConfirmParameter(
            agent.module,
            responses as PacketArray<JsonElement>,
            agent.resolveModuleKey("key_sync_recovery_confrim_url"),
            EncryptType.V3))
        // Status 429 maps to the server rate-limit code (errorCurrentLimit), 403 to forbidden, and any other
        // unsuccessful status to net error. These paths return before trackRecoveryConfirm and
        // save nothing.
        if (confirmResp.code == 429) {
            CloudLog.warn(TAG, "intercept ${agent.module} net recovery confirm error code ${confirmResp.code}")
            result.code = InterceptResult.errorCurrentLimit
            return false
        } else if (confirmResp.code == 403) {
            CloudLog.warn(TAG, "intercept ${agent.module} net recovery confirm error code ${confirmResp.code}")
            result.code = InterceptResult.errorForbidden
            return false
        } else if (!confirmResp.isSuccessful) {
            CloudLog.warn(TAG, "intercept ${agent.module} net recovery confirm error code ${confirmResp.code}")
            result.code = InterceptResult.errorNet
            return false
        }

        // A null parse leaves success false and errCode -1, and nothing is saved.
        val responseParser = ResponseParser.parseResponse(confirmResp.body)
        if (responseParser != null) {
            val isSucc = responseParser.isSuccess
            success = isSucc
            errCode = responseParser.errCode
            // Every failure except error code 302003 keeps the parsed metadata
            if (!isSucc && responseParser.errCode != 302003) {
                isNetError = true
            }
        }

        // Any of the saved values may be null or an empty array, depending on what each kind
        // produced above.
        if (isNetError) {
            val account = CloudAccountManager.getInstance().accountName2
            resultStore.saveMatchIds(account, module, "add", addParser)
            resultStore.saveMatchIds(account, module, "update", updateParser)
            resultStore.saveMatchIds(account, module, "delete", deleteParser)
        }
        SyncTracker.trackRecoveryConfirm(module, errCode)
        return success
    }

    /**
     * Passes the caller's result through, so the rate-limit, forbidden and net codes reach it.
     */
    override fun handleRecoveryBundle(recoveryBundle: Bundle, result: InterceptResult): Boolean {
        return confirmRecovery(recoveryBundle, result)
    }

    companion object {
        private const val TAG = "RecoveryInterceptorWitConfirm"
    }
}
