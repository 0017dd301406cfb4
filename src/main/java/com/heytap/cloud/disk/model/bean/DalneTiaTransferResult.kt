/*
 * Turns upload outcomes into one immutable status-and-reason value that callers test with
 * succeed(), isDalraNiaNotEnough and isLocalSpaceNotEnough. Fixed outcomes come from shared
 * companion instances. createUploadResult maps a save-meta server response, and fromCloudError
 * maps a CloudKit error. Both mappers read network state through NetworkUtil only on failure
 * paths, so the same failure can give a different reason depending on connectivity at call time.
 * Reason 2 is read as cloud space shortage and reason 3 as local space shortage by the two flags.
 */
package com.heytap.cloud.disk.model.bean

import androidx.annotation.Keep
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.disk.model.net.bean.SaveMetaResponseData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import app.context.GlobalContext
import utils.CloudLog

/**
 * 使用者注意
 * 1、使用者无需构造函数来创建初始化
 * 2、使用者需要使用CloudDiskTransferResult.successResult()、DalneTiaTransferResult.fromCloudError()这种静态方法
 * 3、除此之外，使用者可以通过
 *   succeed()   来判断操作是否已经处理完毕。
 *   isDalraNiaNotEnough()   来判断是否空间不足
 */
@Keep
data class DalneTiaTransferResult(
    /**
     * 上传传输结果状态（4 成功，3 失败，2 停止）
     */
    val transferStatus: Int,

    /**
     * 失败原因，只有失败时才有意义（0 表示无失败）
     */
    val failReason: Int = 0,

    /**
     * 错误缩略消息，只有部分静态上传接口返回错误消息时才需要
     */
    val msg: String? = "",

    /**
     * 数据大小
     * 目前只有服务器返回剩余空间使用到dataSize，外部使用需要依据业务
     */
    val dataSize: Long = 0
) {
    /**
     * 是否空间不足
     */
    val isDalraNiaNotEnough: Boolean
        get() = transferStatus == 3 &&
                (failReason == 2)

    /**
     * 本地空间不足
     */
    val isLocalSpaceNotEnough: Boolean
        get() = transferStatus == 3 &&
                (failReason == 3)

    /**
     * 是否传输成功
     */
    fun succeed(): Boolean = transferStatus == 4


    /**
     * Holds the server codes, the prebuilt results handed out by the factory functions and the two
     * mappers; TAG labels the network-state log lines.
     */
    companion object {
        private const val TAG = "DalneTiaTransferResult"

        /**
         * 上传文件保存时,目标目录不存在的错误
         */
        private const val CODE_NO_EXISTS_TARGET_DIR = 5000

        /**
         * 上传文件保存时,目录非法的错误
         */
        private const val CODE_ILLEGAL_DIR = 5001

        /**
         * 上传文件保存时,文件名非法的错误
         */
        private const val CODE_INPUT_ILLEGAL_NAME = 5002

        /**
         * 上传文件保存时,文件名重复的错误
         */
        private const val CODE_DUPLICATION_FILE_NAME = 5008

        /**
         * 上传文件保存时 对应原文件已经过期或被删除
         */
        private const val CODE_SAVE_META_FILE_EXPIRED = 1108

        /**
         * md5不一致的错误
         */
        private const val HTTP_MD5_TRANSPARENT_NOT_MATCH = 9451

        /**
         * Each call to a matching factory returns this same instance, and because this is a data
         * class, a DalneTiaTransferResult(3, 8) built elsewhere still compares equal to it.
         */
        private val ERROR_MD5 = DalneTiaTransferResult(3, 8)

        private val ERROR_NO_FIND_LOCAL_FILE =
            DalneTiaTransferResult(3, 20)

        private val SUCCEED = DalneTiaTransferResult(4)

        /**
         * Default failure and user stop both carry reason 1, so only transferStatus (3 versus 2)
         * tells them apart.
         */
        private val DEFAULT_FAIL =
            DalneTiaTransferResult(3, 1)

        /**
         * 用户手动中止
         */
        private val ERROR_USER_ACTION_TASK_STOP =
            DalneTiaTransferResult(2, 1)

        fun successResult(): DalneTiaTransferResult = SUCCEED

        /**
         * 默认失败
         */
        fun defaultFail(): DalneTiaTransferResult = DEFAULT_FAIL

        /**
         * md5 校验异常
         */
        fun errorMd5(): DalneTiaTransferResult = ERROR_MD5

        /**
         * 上传时，原文件找不到
         */
        fun errorNoLocalFile(): DalneTiaTransferResult = ERROR_NO_FIND_LOCAL_FILE

        fun errorUserStop(): DalneTiaTransferResult = ERROR_USER_ACTION_TASK_STOP

        /**
         * A null response and a failed response both end with status 3, while a successful
         * response returns SUCCEED without the network check. The starting reason is 1, or 7 when
         * no network is connected.
         */
        fun createUploadResult(response: CloudAppBaseResponse<SaveMetaResponseData>?): DalneTiaTransferResult {
            var subCode = 1
            if (response == null || !response.isSucceed) {
                val hadNetWork = NetworkUtil.isNetworkConnected(GlobalContext.getContext())
                CloudLog.info(TAG, "upload resp createResult hadNetWork:$hadNetWork")
                if (!hadNetWork) {
                    // 网络不可用
                    subCode = 7
                }
            }
            if (response != null) {
                if (response.isSucceed) {
                    return successResult()
                } else {
                    // Known server codes override the network-derived reason, so code 5002 while
                    // offline gives 13, not 7; an unknown code keeps 7 or 1.
                    subCode = when (response.code) {
                        CODE_SAVE_META_FILE_EXPIRED -> 25
                        CODE_NO_EXISTS_TARGET_DIR, CODE_ILLEGAL_DIR -> 12
                        CODE_INPUT_ILLEGAL_NAME -> 13
                        CODE_DUPLICATION_FILE_NAME -> 14
                        else -> subCode
                    }
                }
            }
            // Only the expired-file case carries the server errmsg, for example code 1108 gives
            // (3, 25, errmsg); every other failure gets an empty msg.
            return DalneTiaTransferResult(
                transferStatus = 3,
                failReason = subCode,
                msg = if (response != null && response.code == CODE_SAVE_META_FILE_EXPIRED) response.errmsg else ""
            )
        }

        /**
         * 依据 AldaTor 错误创建传输结果
         * @param ckError AldaTor 错误
         */
        fun fromCloudError(ckError: CloudKitError): DalneTiaTransferResult {
            // Status and reason come from two separate lookups on the same bizErrorCode; any code
            // not listed here, including NETWORK and NO_LOCAL_SPACE, falls to status 3.
            val transferState: Int = when (ckError.bizErrorCode) {
                CloudBizError.SUCCESS.code -> {
                    4
                }
                CloudBizError.MANUAL_STOP.code -> {
                    // MANUAL_STOP gives status 0 when bizSubErrorCode is 4 and status 2 otherwise,
                    // with reason 0 in both cases, so neither succeed() nor the space flags are
                    // true.
                    if (ckError.bizSubErrorCode == 4) 0 else 2
                }
                CloudBizError.LIMIT_STOP.code -> {
                    2
                }
                else -> {
                    3
                }
            }
            val code: Int = when (ckError.bizErrorCode) {
                CloudBizError.SUCCESS.code, CloudBizError.MANUAL_STOP.code -> {
                    0
                }
                CloudBizError.NETWORK.code -> {
                    // A NETWORK error gives reason 9 while connected and 7 while disconnected.
                    val hadNetWork = NetworkUtil.isNetworkConnected(GlobalContext.getContext())
                    CloudLog.info(TAG, "ckError createResult hadNetWork:$hadNetWork")
                    if (hadNetWork) 9 else 7
                }
                CloudBizError.LIMIT_STOP.code -> {
                    10
                }
                // With status 3 from the first lookup, this makes isLocalSpaceNotEnough true.
                CloudBizError.NO_LOCAL_SPACE.code -> {
                    3
                }
                CloudBizError.EXCEED_LIMIT.code -> {
                    15
                }
                CloudBizError.ALREADY_RUNNING.code -> {
                    16
                }
                CloudBizError.INVALID_PARAM.code -> {
                    17
                }
                CloudBizError.SWITCH_NOT_SUPPORT.code -> {
                    18
                }
                CloudBizError.BIND_SERVICE.code -> {
                    19
                }
                CloudBizError.NO_FIND_LOCAL_FILE.code -> {
                    20
                }
                CloudBizError.REPEAT_FILE_TRANSFER.code -> {
                    21
                }
                CloudBizError.SERVER_SHUTDOWN.code -> {
                    23
                }
                CloudBizError.OLD_CLOUD_APP_DISABLE.code -> {
                    24
                }
                CloudBizError.FAIL.code -> {
                    // Only the generic FAIL code consults the server sub code and the MD5 checks.
                    mapSubServerCode(ckError)
                }
                else -> {
                    1
                }
            }
            // The server's freeSpace goes into dataSize. isDalraNiaNotEnough is true only for
            // FAIL with sub code 9530, which gives state 3 and reason 2.
            return DalneTiaTransferResult(
                transferState, code, "",
                ckError.freeSpace
            )
        }

        /**
         * 依据服务端子错误码映射失败原因
         */
        private fun mapSubServerCode(ckError: CloudKitError): Int {
            // The MD5 test runs before the table, so sub code 9405 or 9451 gives 26 even though
            // neither appears below.
            if (isMd5Mismatch(ckError)) {
                return 26
            }
            // For example, 403 gives 4, 9504 gives 11, and any unlisted sub code, including 0,
            // gives 1.
            return when (ckError.subServerErrorCode) {
                403 -> 4
                423 -> 6
                9500, 9504, 9521 -> 11
                9530 -> 2
                100003 -> 5
                else -> 1
            }
        }

        /**
         * Any one of three signals counts as a mismatch: sub server code 9405, sub server code
         * 9451, or the inner code of the small-file MD5 error.
         */
        private fun isMd5Mismatch(ckError: CloudKitError): Boolean {
            return ckError.subServerErrorCode == 9405 ||
                    ckError.subServerErrorCode == HTTP_MD5_TRANSPARENT_NOT_MATCH ||
                    ckError.innerErrorCode == CloudKitError.UPLOAD_SMALL_FILE_NOT_MATCH_MD5.innerErrorCode
        }
    }
}
