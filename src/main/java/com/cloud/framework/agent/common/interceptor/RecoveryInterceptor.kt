/*
 * Restores a module's cloud metadata in two phases. First it pages through the server's recovery
 * endpoint and saves each page's JSON to a temp file. Then it replays those files in order,
 * appending the delete, syncdelete, add and update arrays to writers held by the agent. After the
 * final page it closes the writers and sends their URIs and MD5s to the service connector.
 * onRecoveryEnd reports the outcome and, when both sides succeed, stores the new anchor time.
 * Subclasses change behaviour through the open hooks and properties.
 */
package com.cloud.framework.agent.common.interceptor

import agent.param.RecoveryParameter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.MetaDataNotifier
import app.sync.track.SyncTracker
import com.cloud.framework.agent.common.ResultProcessor
import com.cloud.framework.agent.common.SyncTempFileHelper
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.PageInfo
import com.cloud.framework.agent.common.data.Response2
import com.cloud.framework.agent.common.data.ResponseParser
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.agent.common.data.SyncConfig
import com.cloud.framework.metadata.api.data.EncryptType
import com.cloud.framework.schedule.impl.SyncModuleSupport
import com.cloud.module.util.CoroutineExecute
import com.google.gson.JsonArray
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.commonbase.utils.StringUtils
import com.cloud.base.commonsdk.basecore.data.PacketArray
import com.heytap.cloud.sdk.utils.FileProviderUtils
import com.heytap.cloud.sdk.utils.MD5Utils
import com.heytap.cloud.storage.datastore.DatastoreHelper
import ipc.callbacks.Interceptor2
import network.HttpResponse
import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * Every network call, writer, anchor value and connector message goes through the single agent
 * passed in, so one instance serves one module's run.
 */
open class RecoveryInterceptor(open val agent: BaseGalleryAgent) : Interceptor2 {

    /**
     * The outcome is carried in the returned result's code, not by exceptions. Any exit from the
     * try block, including the early returns inside both loops, still reaches onRecoveryEnd, which
     * receives the last parsed response or null if none was parsed.
     */
    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        CloudLog.debug(TAG, "intercept ${agent.module} id ${agent.request.id} type ${agent.request.type}")
        val result = InterceptResult()
        onRecoveryStart(chain.request(), result)
        // onRecoveryStart can veto the run by setting a failure code; this return comes before the
        // try block, so onRecoveryEnd is not called in that case.
        if (!result.isSuccess()) {
            CloudLog.warn(TAG, "intercept onRecoveryStart code ${result.code}")
            return result
        }
        // The progress code is set to 20 before downloading starts and to 21 once every page has
        // been saved.
        MetaDataNotifier.setMetaDataCode(GlobalContext.getContext(), agent.module, 20)
        val tmpRecoveryFiles = ArrayList<String>()
        var pageInfo = PageInfo(isFinal = false)
        // A lastRunTime of -1 means no anchor has been stored yet, so a full restore is requested;
        // any other value asks for changes since that anchor.
        val dataRequestType = if (agent.lastRunTime == -1L) "restore_full" else "restore_incr"
        var response2: Response2<*>? = null
        val recoveryUrl = agent.resolveModuleKey("key_sync_recovery_url")
        SyncTempFileHelper.clearRecoveryData(GlobalContext.getContext(), agent.module)
        SyncTempFileHelper.deleteSyncData(GlobalContext.getContext(), agent.module)
        try {
            // Download every page into a temporary file before processing any of them
            while (!pageInfo.isFinal) {
                // Checked before every request, so a cancel or limit stop takes effect between
                // pages; isInterrupted has already written the code into result.
                if (isInterrupted(result)) {
                    CloudLog.error(TAG, "module:${agent.getModuleName()} , code:${result.code}")
                    return result
                }
                // Each request echoes the previous page's index, total count and session id back
                // to the server; the first request uses PageInfo defaults with isFinal false.
                val param = RecoveryParameter(
                    dataRequestType,
                    0,
                    agent.lastRunTime,
                    recoveryUrl,
                    agent.module,
                    EncryptType.V3,
                    pageInfo.itemIndex,
                    pageInfo.totalItemCount,
                    pageInfo.sessionId,
                    pageInfo.isFinal,
                    extraHeaders,
                    extraParams
                )
                val httpResponse: HttpResponse = agent.metaStore.recoverData(param)
                // 429 and 403 are tested before isSuccessful so they map to their own result codes
                // instead of the generic errorRecovery.
                if (httpResponse.code == 429) {
                    CloudLog.warn(TAG, "intercept ${agent.module} net recovery error code ${httpResponse.code}")
                    result.code = InterceptResult.errorCurrentLimit
                    return result
                }
                if (httpResponse.code == 403) {
                    CloudLog.warn(TAG, "intercept ${agent.module} net recovery error code ${httpResponse.code}")
                    result.code = InterceptResult.errorLimitStorageNotEnough
                    return result
                }
                if (!httpResponse.isSuccessful) {
                    val errorCode = InterceptResult.errorRecovery
                    result.code = errorCode
                    CloudLog.warn(TAG, "intercept net recovery error code ${httpResponse.code}")
                    return result
                }
                val responseJson = httpResponse.body
                response2 = ResponseParser.parseResponse(responseJson)
                if (response2 == null) {
                    CloudLog.warn(TAG, "intercept recovery parseData is null")
                    result.code = InterceptResult.errorRecovery
                    return result
                }
                // This error code is tested before the success check, so a password version
                // mismatch is reported as errorPwdVersion even when isStrictParse is false.
                if (response2.errCode == 102040) {
                    CloudLog.error(TAG, "intercept recovery pwd version error --> code = ${response2.errCode}")
                    result.code = InterceptResult.errorPwdVersion
                    return result
                }
                // With isStrictParse false, a response not marked successful is still parsed for
                // paging and saved like any other page.
                if (!response2.isSuccess && isStrictParse) {
                    CloudLog.warn(TAG, "intercept parse recovery error $responseJson")
                    result.code = InterceptResult.errorRecovery
                    return result
                }
                // This goes through the overridable parsePageInfo, while the replay loop below
                // calls ResultProcessor.parsePageInfo directly; the loop ends once this page
                // reports isFinal.
                pageInfo = parsePageInfo(response2.responseContent as String)
                val tmpRecoveryDirPath = SyncTempFileHelper.getTmpRecoveryDirPath(GlobalContext.getContext())
                // The file name combines the module with the itemIndex of the page just received,
                // and paths are kept in download order for the replay.
                val tmpRecoveryPath = SyncTempFileHelper.buildTmpRecoveryPath(tmpRecoveryDirPath, agent.module, pageInfo.itemIndex)
                FileUtil.saveStringToFile(response2.responseContent as String, tmpRecoveryPath)
                tmpRecoveryFiles.add(tmpRecoveryPath)
            }

            MetaDataNotifier.setMetaDataCode(GlobalContext.getContext(), agent.module, 21)

            // Each URI stays null until the first non-empty array of its kind appears, so each
            // writer is opened at most once per run, and a kind with no data produces neither a
            // file nor a bundle entry.
            var deleteUri: Uri? = null
            var syncDeleteUri: Uri? = null
            var addUri: Uri? = null
            var updateUri: Uri? = null
            var deleteOpened = false
            var syncDeleteOpened = false
            var addOpened = false
            var updateOpened = false

            // Files are replayed in the order they were downloaded, so every writer receives its
            // arrays in page order.
            for (tmpRecoveryDataFile in tmpRecoveryFiles) {
                if (isInterrupted(result)) {
                    CloudLog.error(TAG, "module:${agent.getModuleName()} , code:${result.code}")
                    return result
                }
                val tmpRecoveryData = FileUtil.readFileToString(File(tmpRecoveryDataFile))
                // An empty or unreadable page file aborts the whole restore, even if earlier pages
                // were already appended.
                if (TextUtils.isEmpty(tmpRecoveryData)) {
                    val errorCode = InterceptResult.errorRecovery
                    result.code = errorCode
                    CloudLog.debug(TAG, "intercept responseContent isEmpty")
                    return result
                }
                val pageInfo = ResultProcessor.parsePageInfo(tmpRecoveryData)
                // A non-final page must carry a session id; a blank one is treated as a broken
                // continuation and fails the run.
                if (!pageInfo.isFinal && StringUtils.isBlank(pageInfo.sessionId)) {
                    val errorCode = InterceptResult.errorRecovery
                    result.code = errorCode
                    CloudLog.warn(TAG, "intercept maybe sessionId error")
                    return result
                }
                val actionInfo = ResultProcessor.parseSyncResult(tmpRecoveryData)
                // A page with no parsable actions appends nothing, but the final-page handoff
                // below still runs for it.
                if (actionInfo != null) {
                    val deleteData = actionInfo.deleted as PacketArray<*>?
                    if (deleteData != null && deleteData.size() > 0) {
                        // The writer is opened only on first use; if opening fails, the URI is
                        // cleared and the run ends with errorRecovery.
                        if (deleteUri == null) {
                            deleteUri = FileProviderUtils.makeUri(agent.module, "recovery", "delete", false)
                            if (deleteUri != null) {
                                deleteOpened = agent.recoveryDeleteWriter.open(deleteUri)
                                if (!deleteOpened) {
                                    CloudLog.warn(TAG, "intercept recoveryDeleteJsonWriterHelper open error")
                                    deleteUri = null
                                    val errorCode = InterceptResult.errorRecovery
                                    result.code = errorCode
                                    return result
                                }
                            }
                        }
                        // Example: a page with 3 deleted items appends those 3 entries to the
                        // delete file and reports count "3", type "delete" and the current
                        // lastRunTime to the tracker.
                        val deleteJsonData = deleteData.toT() as JsonArray
                        CloudLog.warn(TAG, "recovery append delete:${deleteJsonData.size()}")
                        agent.recoveryDeleteWriter.appendJsonArrayToFile(deleteJsonData)
                        reportRecoveryStat(agent.module, deleteData.size().toString(), "delete", agent.lastRunTime)
                    }
                    // Same open-once and append steps as deletes, using the syncdelete writer and
                    // URI.
                    val syncDeleteData = actionInfo.syncDeleted as PacketArray<*>?
                    if (syncDeleteData != null && syncDeleteData.size() > 0) {
                        if (syncDeleteUri == null) {
                            syncDeleteUri = FileProviderUtils.makeUri(agent.module, "recovery", "syncdelete", false)
                            if (syncDeleteUri != null) {
                                syncDeleteOpened = agent.recoverySyncDeleteWriter.open(syncDeleteUri)
                                if (!syncDeleteOpened) {
                                    CloudLog.warn(TAG, "intercept recoverySyncDeleteJsonWriterHelper open error")
                                    syncDeleteUri = null
                                    val errorCode = InterceptResult.errorRecovery
                                    result.code = errorCode
                                    return result
                                }
                            }
                        }
                        val syncDeleteJsonData = syncDeleteData.toT() as JsonArray
                        CloudLog.warn(TAG, "recovery append syncdelete:${syncDeleteJsonData.size()}")
                        agent.recoverySyncDeleteWriter.appendJsonArrayToFile(syncDeleteJsonData)
                        reportRecoveryStat(agent.module, syncDeleteData.size().toString(), "syncdelete", agent.lastRunTime)
                    }
                    // Same open-once and append steps as deletes, using the add writer and URI.
                    val addData = actionInfo.added as PacketArray<*>?
                    if (addData != null && addData.size() > 0) {
                        if (addUri == null) {
                            addUri = FileProviderUtils.makeUri(agent.module, "recovery", "add", false)
                            if (addUri != null) {
                                addOpened = agent.recoveryAddWriter.open(addUri)
                                if (!addOpened) {
                                    CloudLog.warn(TAG, "intercept recoveryAddJsonWriterHelper open error")
                                    addUri = null
                                    val errorCode = InterceptResult.errorRecovery
                                    result.code = errorCode
                                    return result
                                }
                            }
                        }
                        val addJsonData = addData.toT() as JsonArray
                        CloudLog.warn(TAG, "recovery append add:${addJsonData.size()}")
                        agent.recoveryAddWriter.appendJsonArrayToFile(addJsonData)
                        reportRecoveryStat(agent.module, addData.size().toString(), "add", agent.lastRunTime)
                    }
                    // Same open-once and append steps as deletes, using the update writer and URI.
                    val updateData = actionInfo.updated as PacketArray<*>?
                    if (updateData != null && updateData.size() > 0) {
                        if (updateUri == null) {
                            updateUri = FileProviderUtils.makeUri(agent.module, "recovery", "update", false)
                            if (updateUri != null) {
                                updateOpened = agent.recoveryUpdateWriter.open(updateUri)
                                if (!updateOpened) {
                                    CloudLog.warn(TAG, "intercept recoveryUpdateJsonWriterHelper open error")
                                    updateUri = null
                                    val errorCode = InterceptResult.errorRecovery
                                    result.code = errorCode
                                    return result
                                }
                            }
                        }
                        val updateJsonData = updateData.toT() as JsonArray
                        CloudLog.warn(TAG, "recovery append update:${updateJsonData.size()}")
                        agent.recoveryUpdateWriter.appendJsonArrayToFile(updateJsonData)
                        reportRecoveryStat(agent.module, updateData.size().toString(), "update", agent.lastRunTime)
                    }
                }
                    // The writers stay open across pages and are closed only here, once the final
                    // page has been appended, so the files are complete before they are hashed.
                    if (pageInfo.isFinal) {
                        agent.closeWriters()
                        val bundle = Bundle()
                        bundle.putString("key_sync_type", dataRequestType)
                        if (deleteUri != null) {
                            // A kind's URI is added only when its MD5 comes back non-empty, and
                            // each URI key is paired with a matching MD5 key so the receiver can
                            // check the file.
                            val md5 = MD5Utils.getMD5(GlobalContext.getContext(), deleteUri)
                            if (!TextUtils.isEmpty(md5)) {
                                bundle.putString("delete_metadata_uri", deleteUri.toString())
                                bundle.putString("delete_metadata_md5", md5)
                            }
                        }
                        if (syncDeleteUri != null) {
                            val md5 = MD5Utils.getMD5(GlobalContext.getContext(), syncDeleteUri)
                            if (!TextUtils.isEmpty(md5)) {
                                bundle.putString("syncdelete_metadata_uri", syncDeleteUri.toString())
                                bundle.putString("syncdelete_metadata_md5", md5)
                            }
                        }
                        if (addUri != null) {
                            val md5 = MD5Utils.getMD5(GlobalContext.getContext(), addUri)
                            if (!TextUtils.isEmpty(md5)) {
                                bundle.putString("add_metadata_uri", addUri.toString())
                                bundle.putString("add_metadata_md5", md5)
                            }
                        }
                        if (updateUri != null) {
                            val md5 = MD5Utils.getMD5(GlobalContext.getContext(), updateUri)
                            if (!TextUtils.isEmpty(md5)) {
                                bundle.putString("update_metadata_uri", updateUri.toString())
                                bundle.putString("update_metadata_md5", md5)
                            }
                        }

                        // The bundle passes through the buildBundle hook first, so subclasses can
                        // add fields before it is sent as message 7.
                        val bundleSend = buildBundle(bundle)
                        val recoveryBundleResponse = agent.getServiceConnector().sendSyncMessage(
                            7, bundleSend
                        )
                        // A missing flag defaults to true, so the response is handled unless the
                        // receiver explicitly declines; the return value of handleRecoveryBundle
                        // is not used here.
                        val isNeedHandleRecovery = recoveryBundleResponse.getBoolean("process_recovery_state", true)
                        if (isNeedHandleRecovery) {
                            handleRecoveryBundle(recoveryBundleResponse, result)
                        }
                    }
            }
        } catch (e: Throwable) {
            // The failure code is set before rethrowing, so onRecoveryEnd in the finally block
            // reports a failure instead of a stale success.
            result.code = InterceptResult.errorRecovery
            CloudLog.error(TAG, "intercept recovery exception ${e.message}")
            throw e
        } finally {
            onRecoveryEnd(result, response2)
        }
        return result
    }

    open fun parsePageInfo(payload: String): PageInfo {
        return ResultProcessor.parsePageInfo(payload)
    }

    /**
     * If the bundle has no result flag, the answer depends on the agent: success when it is not
     * upgrading, failure while it is.
     */
    open fun isRemoteSuccess(bundle: Bundle): Boolean {
        return bundle.getBoolean("handle_msg_result", !agent.isUpgrading)
    }

    /**
     * The default does nothing to result and returns true; subclasses can override it to act on
     * the message 7 reply or set a failure code.
     */
    open fun handleRecoveryBundle(recoveryBundleResponse: Bundle, result: InterceptResult): Boolean {
        return true
    }

    /**
     * The cancel check short-circuits, so the limit controller is consulted only when the agent is
     * not cancelled. Backup-only modules skip the limit check entirely.
     */
    open fun isInterrupted(result: InterceptResult): Boolean {
        return agent.applyCancel(result) ||
            (!SyncModuleSupport.isBackupOnlyModule(agent.getModuleName()) && !agent.limitController.onIntercepted(result, agent.getModuleName(), 1))
    }

    private fun reportRecoveryStat(module: String, recoveryCount: String, type: String, serverTime: Long) {
        SyncTracker.trackRecoveryDataSizeAndAnchor(module, recoveryCount, type, serverTime)
    }

    /**
     * When true, any response not marked successful stops the download with errorRecovery.
     */
    open val isStrictParse: Boolean
        get() = true

    /**
     * A new empty map is built on every access, so nothing added by callers persists; subclasses
     * override this to supply headers.
     */
    protected open val extraHeaders: HashMap<String, String>
        get() = HashMap()

    protected open val extraParams: HashMap<String, String>
        get() = HashMap()

    /**
     * The default sends message 6 with an empty bundle and leaves result untouched, so intercept
     * goes on to download.
     */
    protected open fun onRecoveryStart(request: SyncConfig, result: InterceptResult) {
        agent.getServiceConnector().sendMessage(
            6,
            Bundle()
        )
    }

    /**
     * Sends the local outcome as message 8 and waits for the reply. The anchor advances only when
     * the local result, the remote reply and a parsed response are all present; since response2
     * holds the last page parsed, the anchor time comes from that page.
     */
    protected open fun onRecoveryEnd(result: InterceptResult, response2: Response2<*>?) {
        val localSuccess = result.isSuccess()
        CloudLog.debug(TAG, "onRecoveryEnd success:$localSuccess")
        val resultBundle = Bundle()
        resultBundle.putBoolean("handle_msg_result", localSuccess)
        resultBundle.putString("handle_msg_result_msg", result.getErrorMsg())
        val recoveryBundleResponse = agent.getServiceConnector().sendSyncMessage(
            8,
            resultBundle
        )
        // The remote answer is consulted only after a local success; a local failure never moves
        // the anchor.
        if (localSuccess) {
            val remoteSuccess = isRemoteSuccess(recoveryBundleResponse)
            CloudLog.info(TAG, "onRecoveryEnd remote success:$remoteSuccess")
            if (remoteSuccess && response2 != null) {
                // The anchor is updated in memory first, so the values persisted below match it.
                agent.lastRunTime = response2.anchorTime
                // Persist the new anchor and mark the recovery as done
                CoroutineExecute.executeSync {
                    DatastoreHelper.putLong(
                        StoreKeys.anchorStoreName,
                        agent.module + StoreKeys.anchorKey,
                        agent.lastRunTime
                    )
                    DatastoreHelper.putBoolean(
                        StoreKeys.anchorStoreName,
                        agent.module + StoreKeys.recoveryDoneKey,
                        true
                    )
                    CloudLog.warn(TAG, "intercept write anchor ${agent.module} ${agent.lastRunTime}")
                }
            }
        }
        // The recovery state handler is skipped when the agent has been cancelled, but messages 8
        // and the anchor write above still happen.
        if (!isAgentStopped(result)) {
            agent.handleRecoveryState(false, localSuccess)
        }
    }

    /**
     * By default only a cancel counts as stopped; limit-controller stops still reach
     * handleRecoveryState.
     */
    open fun isAgentStopped(result: InterceptResult): Boolean {
        return agent.applyCancel(result)
    }

    /**
     * The default returns the same bundle unchanged.
     */
    protected open fun buildBundle(bundle: Bundle): Bundle {
        return bundle
    }

    companion object {
        private const val TAG = "RecoveryInterceptor"
    }

}
