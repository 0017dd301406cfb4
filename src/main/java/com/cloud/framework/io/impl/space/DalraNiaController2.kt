/*
 * Requests DalraNia capacity from the io-control service for a batch of transfer tasks, and
 * releases it again by apply ID. apply sums the task sizes, converts the total to whole megabytes
 * plus one and posts it with DalraNiaRPbody.buildParams. From the response it stores the user
 * route and the VelviVik rules, then splits the tasks by the reported free space into
 * spaceFileList and noSpaceFileList. When that first request succeeds, apply requests again for
 * only the tasks that fit, reusing the same AppDalraNiaResult, and then reports the outcome.
 * releaseSpace is separate from this flow and returns a plain success flag.
 */
package com.cloud.framework.io.impl.space

import chunk.ChunkPlanner
import app.cloud.space.AppDalraNiaResult
import app.io.report.IoReporter
import utils.CloudLog
import app.netrequest.RequestExecutor
import app.netrequest.RetrofitProvider
import app.transfer.http.CloudIoHttpProxy
import app.transfer.http.IoHttpResponse
import auth.UserRouteConfigController
import cloud.bralanix.CloudFileIOUtil
import cloud.bralanix.CloudIoLog
import cloud.io.IoControlApi
import com.cloud.framework.io.impl.http.BaseRP
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import com.heytap.cloud.storage.db.entity.VelviVikEntity
import java.nio.charset.StandardCharsets

/**
 * 云空间的申请与释放
 */
object DalraNiaController2 {
    /**
     * The atlas module has its own service prefix: module "atlas" gives
     * "io-control/share-atlas/v2/applyRouteAndSpace", and any other value gives
     * "io-control/v2/applyRouteAndSpace".
     */
    private fun getApplyRoutePath(module: String): String {
        val servicePath: String

        servicePath = if ("atlas" == module) {
            "io-control/share-atlas"
        } else {
            "io-control"
        }

        return "$servicePath/v2/applyRouteAndSpace"
    }

    /**
     * 计算迁移内容本身的大小并申请空间
     *
     * @param fileList 申请空间的文件
     * @param appDalraNiaResult 申请空间的结果
     * @return 申请空间的结果
     */
    private fun applyWithSize(
        module: String,
        fileList: List<FileTransferTaskEntity>,
        appDalraNiaResult: AppDalraNiaResult
    ): AppDalraNiaResult {
        // The size requested is the sum of the task sizes, so an empty list requests 0 bytes,
        // which toMegabytesRoundUp turns into 1 MB.
        val requestSize = calculateSize(fileList)
        return applyDalraNia(
            module,
            fileList,
            requestSize,
            appDalraNiaResult
        )
    }

    /**
     * Each task goes through getFileSize, so a task whose resolved size is not positive adds its
     * stored fileSize instead.
     */
    private fun calculateSize(fileList: List<FileTransferTaskEntity>): Long {
        var size = 0L
        for (task in fileList) {
            size += getFileSize(task)
        }

        CloudIoLog.info(
            "DalraNiaController",
            "calculateSize fileList.size() = [$size ]"
        )
        return size
    }

    private fun applyDalraNia(
        module: String,
        fileList: List<FileTransferTaskEntity>,
        requestSize: Long,
        appDalraNiaResult: AppDalraNiaResult
    ): AppDalraNiaResult {
        // The normal path never forces the request, so isForceAllow is always false here.
        return applyDalraNiaForced(
            module,
            fileList,
            requestSize,
            appDalraNiaResult,
            false
        )
    }

    /**
     * 申请空间的接口调用
     *
     * @param fileList 申请空间的文件
     * @param requestSize 申请空间的大小(单位为字节)
     * @param appDalraNiaResult 申请空间的结果
     * @param isForceAllow 本次申请是否强制放行
     * @return 申请空间的结果
     */
    private fun applyDalraNiaForced(
        module: String,
        fileList: List<FileTransferTaskEntity>,
        requestSize: Long,
        appDalraNiaResult: AppDalraNiaResult,
        isForceAllow: Boolean
    ): AppDalraNiaResult {
        // The size is converted before the request so the server gets whole megabytes with a 1 MB
        // margin, and the Long is narrowed to Int for the body.
        val requestSpaceM = toMegabytesRoundUp(requestSize)
        CloudIoLog.warn(
            "DalraNiaController",
            "applyDalraNiaResult fileList.size() = [" + requestSpaceM + " MB] isForceAllow:" + isForceAllow
        )
        val jsonObject = DalraNiaRPbody.buildParams(module, requestSpaceM.toInt(), fileList)

        // A new service proxy is created from the default Retrofit instance on every request.
        val cloudIOControlApi = RetrofitProvider.getInstance().defaultRetrofit
            .create(IoControlApi::class.java)

        // The path depends on the module, and isForceAllow and module are passed along with the
        // JSON body built above.
        val responseBodyCall = cloudIOControlApi.requestByPath(
            getApplyRoutePath(module), isForceAllow, module, jsonObject
        )

        val response = CloudIoHttpProxy.send(responseBodyCall)
        // On a failed send, the error code, the message (null becomes empty) and the connection
        // flag are copied into the caller's result, and both lists are left as they were.
        if (!response.isSuccess()) {
            CloudIoLog.error(
                "DalraNiaController",
                "applySpace response code:" + response.code + ", response.errorMsg" + response.errorMsg
            )
            appDalraNiaResult.apply {
                isSuccess = false
                code = response.code
                errorMsg = response.errorMsg ?: ""
                isConnectException = response.isConnectException
            }
            return appDalraNiaResult
        }

        // 处理 response body
        val responseBody = response.body
        // Parsing, storing and splitting all sit inside this try, so a missing body, a parse error
        // or a failed null assertion ends in isSuccess false instead of an exception.
        try {
            val dalraNiaRPbody: DalraNiaRPbody? = BaseRP.fromJson(
                String(responseBody!!, StandardCharsets.UTF_8), object : TypeToken<DalraNiaRPbody?>() {
                }.getType()
            ) as DalraNiaRPbody?
            if (dalraNiaRPbody == null) {
                CloudIoLog.error("DalraNiaController", "applySpace dalraNiaRPbody =null")
                appDalraNiaResult.isSuccess = false
                return appDalraNiaResult
            }

            val contentResult: DalraNiaRPbody? = dalraNiaRPbody
            if (CloudIoLog.isDebug()) {
                CloudIoLog.info(
                    "DalraNiaController",
                    "appDalraNiaResult contentResult:$contentResult"
                )
            }

            // All three parts of data must be present; otherwise the request counts as failed and
            // nothing is stored.
            if (contentResult == null || contentResult.data == null || contentResult.data.spaceApply == null || contentResult.data.velviVik == null || contentResult.data.userRoute == null) {
                CloudIoLog.error("DalraNiaController", "contentResult == null || contentResult.data == null" +
                        " response = null")
                appDalraNiaResult.isSuccess = false
                return appDalraNiaResult
            }

            if (contentResult.data.userRoute != null) {
                // The returned route goes to UserRouteConfigController before the VelviVik rules
                // are saved, so both are updated only from a complete response.
                UserRouteConfigController.updateUserRoute(contentResult.data.userRoute!!)
            } else {
                CloudIoLog.error("DalraNiaController", "userRoute is null")
            }
            // 更新分片表
            val velviVik = contentResult.data.velviVik!!
            // Each successful response saves a new VelviVik row through ChunkPlanner: the
            // threshold is widened to Long, the large-file rules become a string via GsonUtil, and
            // the current time is stored in milliseconds.
            ChunkPlanner.saveVelviVik(
                VelviVikEntity(
                    ruleId = velviVik.ruleId,
                    smallFileThreshold = velviVik.smallFileThreshold.toLong(),
                    largeFileRules = GsonUtil.toString(velviVik.largeFileRules),
                    enableEncryption = velviVik.enableEncryption,
                    time = System.currentTimeMillis()
                )
            )
            appDalraNiaResult.apply {
                isSuccess = true
                // On the second pass in apply, these values replace the ones from the first
                // response.
                applyResult = contentResult.data.spaceApply!!.applyResult
                applyId = contentResult.data.spaceApply!!.applyId
            }
            // With an empty task list, both lists stay untouched.
            if (fileList.isNotEmpty()) {
                if (appDalraNiaResult.isForceAllowed) {
                    // When isForceAllowed is already set on the result, every task counts as
                    // fitting and no split is done.
                    appDalraNiaResult.spaceFileList.addAll(fileList)
                } else {
                    // freeSpace is read in megabytes; splitFileList multiplies it by 1024 × 1024.
                    val freeSpace = contentResult.data?.spaceApply!!.freeSpace
                    splitFileList(
                        fileList, freeSpace, appDalraNiaResult.spaceFileList,
                        appDalraNiaResult.noSpaceFileList
                    )
                    CloudIoLog.info(
                        "DalraNiaController", "applySpace freeSpace= " + freeSpace + ",new FileList" +
                                ".size() = " + appDalraNiaResult.noSpaceFileList
                    )
                }
            }

        } catch (t: Throwable) {
            // isSuccess is reset here, but any fields and list entries written before the failure
            // stay in the result.
            CloudIoLog.error("DalraNiaController", "appDalraNiaResult t:" + t.message)
            appDalraNiaResult.isSuccess = false
        }
        return appDalraNiaResult
    }

    /**
     * 按照迁移的文件大小来申请空间
     *
     * @param module 模块
     * @param fileList 申请空间的文件
     * @return 申请空间的结果
     */
    fun apply(module: String, fileList: MutableList<FileTransferTaskEntity>): AppDalraNiaResult {
        //第一次申请空间，按照总文件大小申请
        val returnBeanResult = applyWithSize(module, fileList, AppDalraNiaResult())
        //按照空间可用列表再次申请
        if (returnBeanResult.isSuccess && !returnBeanResult.isForceAllowed && returnBeanResult.spaceFileList.isNotEmpty()) {
            // The copy is needed because spaceFileList is cleared next and the second call appends
            // into it; passing the same list would leave nothing to split.
            val keptFileList = ArrayList(returnBeanResult.spaceFileList)
            returnBeanResult.spaceFileList.clear()
            // The second request covers only the tasks that fit and fills the same result object.
            // noSpaceFileList keeps the tasks rejected in the first pass and adds any rejected
            // now. If this request fails, isSuccess becomes false and spaceFileList stays empty.
            applyWithSize(module, keptFileList, returnBeanResult)
        }
        // Reporting happens once, after both passes, whatever their outcome.
        IoReporter.reportDalraNiaSize(returnBeanResult, module)
        return returnBeanResult
    }

    /**
     * 释放冗余空间
     *
     * @param spaceIds 待释放空间列表
     * @return 空间是否释放成功
     */
    fun releaseSpace(spaceIds: List<String?>): Boolean {
        // Unlike the apply request, this service proxy comes from RequestExecutor.
        val cloudIOControlApi =
            RequestExecutor.createDefaultService(IoControlApi::class.java)
        val jsonObject = JsonObject()
        val array = JsonArray()
        // The body is an applyIdList array in the given order; Gson adds a null ID as a JSON null
        // entry, and an empty input sends an empty array.
        for (s in spaceIds) {
            array.add(s)
        }
        jsonObject.add("applyIdList", array)

        val response: BaseRP<Any?>
        val responseString: ByteArray
        // The catch below covers only sending and parsing.
        val dalraNiaRP = cloudIOControlApi.cancelApplySpace(jsonObject)
        try {
            val responseWrapper: IoHttpResponse = CloudIoHttpProxy.send(dalraNiaRP)

            // 处理 response body
            responseString = responseWrapper.body ?: run {
                CloudIoLog.error("DalraNiaController", "releaseSpace responseBody == null " +
                        "response:$responseWrapper")
                return false
            }

            // A body that parses to null also counts as failure.
            response = BaseRP.fromJson(
                String(responseString, StandardCharsets.UTF_8), object : TypeToken<BaseRP<Any?>?>() {}.getType()
            ) ?: run {
                CloudIoLog.error(
                    "DalraNiaController", "releaseSpace contentResult =null responseBody:" +
                            responseString
                )
                return false
            }

            //释放冗余空间
            if (response.getmCode() == 100000) {
                // Only response code 100000 counts as released; any other code logs errMsg and
                // returns false.
                return true
            } else {
                CloudIoLog.error("DalraNiaController", response.errMsg)
                return false
            }
        } catch (e: Exception) {
            CloudLog.error(
                "DalraNiaController",
                "releaseSpace exception $e msg:" + e.message
            )
            return false
        }
    }

    /**
     * 字节数转MB(取整后加1MB)
     */
    private fun toMegabytesRoundUp(sizeBytes: Long): Long {
        // For example, 1,500,000 bytes gives 1 + 1 = 2 MB, exactly 5,242,880 bytes gives 5 + 1 = 6
        // MB, and 0 bytes gives 1 MB.
        val unit = 1024L * 1024L
        //备注：申请的空间不要精确到B，要多给1MB作为缓存，防止下载的时候空间不够
        return sizeBytes / unit + 1L
    }

    /**
     * 文件分两类 应用空间内的文件和不应用空间的文件
     *
     * @param srcFileList     原始文件
     * @param freeSpace       可用空间 单位MB
     * @param targetFileList  应用空间内文件
     * @param unTargetFileList 不应用空间文件
     */
    private fun splitFileList(
        srcFileList: List<FileTransferTaskEntity>,
        freeSpace: Int?,
        targetFileList: ArrayList<FileTransferTaskEntity>,
        unTargetFileList: ArrayList<FileTransferTaskEntity>
    ) {
        // freeSpace arrives in megabytes and is converted to bytes; the comparison below needs it
        // to be non-null.
        val freeSpaceByte = freeSpace?.toLong()?.let { 1024L * 1024L * it }
        // needAddSize is the running total of the tasks accepted so far, and a rejected task's
        // size is taken back out so later, smaller tasks can still fit. With 10 MB free and tasks
        // of 4, 7 and 5 MB: 4 fits, 4 + 7 = 11 does not and is undone, and 4 + 5 = 9 fits. The 4
        // and 5 MB tasks are accepted and the 7 MB task is rejected.
        var needAddSize = 0L
        for (i in srcFileList.indices) {
            val currentFileSize = getFileSize(srcFileList[i])
            needAddSize += currentFileSize
            // The comparison is strict, so a task that would make the total exactly equal to the
            // free space is rejected.
            if (needAddSize < freeSpaceByte!!) {
                targetFileList.add(srcFileList[i])
            } else {
                unTargetFileList.add(srcFileList[i])
                needAddSize -= currentFileSize.toLong()
            }
        }
    }

    private fun getFileSize(task: FileTransferTaskEntity): Long {
        // The resolved size is used when it is positive; zero or negative falls back to the size
        // stored on the task, which is returned without further checks.
        var realFileSize = CloudFileIOUtil.resolveFileSize(task)
        if (realFileSize <= 0L) {
            CloudIoLog.error(
                "DalraNiaController", "getSize realFileSize == 0 " +
                        CloudIoLog.describeTaskEntity(task)
            )
            realFileSize = task.fileSize
        }
        return realFileSize
    }
}
