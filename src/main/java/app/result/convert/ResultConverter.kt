/*
 * Maps interception result codes and network return codes onto the app's own numeric codes.
 * convertResult walks a fixed chain of comparisons and returns the first match. Along the way it
 * writes retry advice into the request when one is given, then caps retries by count.
 * convertNetworkCode is a separate two-level table.
 */
package app.result.convert

import android.text.TextUtils
import com.cloud.framework.agent.common.MetaScheduleRequest
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.io.api.NetworkSubErrorError
import utils.CloudLog

object ResultConverter {
    private const val TAG = "ResultConverter"

    /**
     * Unmatched results fall back to 1. With a null request no retry flag is written, and success
     * can only yield 1, because both type tests fail on null.
     */
    fun convertResult(module: String, data: MetaScheduleRequest?, result: Int): Int {
        CloudLog.d(
            TAG,
            "getConverterResult, request = $data, result code = $result"
        )
        //如果data不为空，则判断具体的成功类型，若不是恢复，则暂时归到备份范围
        var code =
            if (result == InterceptResult.success) {
                // Example: success with type 1 gives 15. Type 0 with a module of exactly "album"
                // gives 26. Type 0 with "album_dir" gives 1, since TextUtils.equals compares whole
                // strings.
                if(data?.type == 1) {
                    15
                } else if (data?.type == 0 && TextUtils.equals(module, "album")) {
                    26
                } else {
                    1
                }
            } else if (result == InterceptResult.errorLimit) {
                3
            } else if (result == InterceptResult.errorLimitPrivatesafe) {
                0
            } else if (result == InterceptResult.errorLimitServiceSwitch) {
                // The service-switch limit shares 1 with plain success, so a caller cannot tell
                // these two apart by the returned code alone.
                1
            } else if (result == InterceptResult.errorLimitStorageNotEnough) {
                11
            } else if (result == InterceptResult.errorLimitPowerSaveMode) {
                9
            } else if (result == InterceptResult.errorLimitPermissionDenied) {
                8
            } else if (result == InterceptResult.errorLimitNetNotConnect) {
                data?.retry = true //需要执行重试机制
                4
            } else if (result == InterceptResult.errorLimitNetDisable
                || result == InterceptResult.errorLimitNetNetworktypeMismatch
                || result == InterceptResult.errorLimitNetError
            ) {
                // Three different network failures collapse to 5. Not-connected stays separate as
                // 4 and is the only network-limit branch that asks for a retry.
                5
            } else if (result == InterceptResult.errorLimitLowBatteryCharging) {
                25
            } else if (result == InterceptResult.errorLimitLowBattery) {
                10
            } else if (result == InterceptResult.errorLimitOneDayLimit) {
                12
            } else if (result == InterceptResult.errorLimitPowerOverLimit) {
                19
            } else if (result == InterceptResult.errorLimitTopScreenFull) {
                23
            } else if(result == InterceptResult.errorLimitTemperatureHigh || result == InterceptResult.errorLimitFastCharge) {
                18
            } else if (result == InterceptResult.errorPrepare) {
                // Branches that assign retry overwrite any earlier value. Branches that leave it
                // alone keep whatever the request already had.
                data?.retry = true
                1
            } else if (result == InterceptResult.errorHasnew || result == InterceptResult.errorHasnewNull) {
                data?.retry = true
                // Has-new results map to 15 only for module "album_dir", otherwise to 3. Retry is
                // requested in both cases.
                if(TextUtils.equals(module, "album_dir")) {
                    15
                } else {
                    3
                }
            } else if (result == InterceptResult.errorCurrentLimit) {
                data?.retry = false
                3
            } else if (result == InterceptResult.errorInvalidToken) {
                data?.retry = false
                3
            } else if (result == InterceptResult.errorRecovery || result == InterceptResult.errorBackup) {
                data?.retry = true
                3
            } else if (result == InterceptResult.errorBackupWaitRecovery) {
                data?.retry = true
                1
            } else if (result == InterceptResult.errorBackupMd5) {
                data?.retry = true
                1
            } else if (result == InterceptResult.errorBackupNoNet) {
                4
            } else if (result == InterceptResult.errorUserCancel) {
                2
            } else if (result == InterceptResult.errorChildAgentHasNoNormalFail) {
                data?.retry = false
                1
            } else if (result == InterceptResult.errorChildAgentHasNormalFail) {
                data?.retry = true
                1
            } else {
                1
            }

        // This cap runs after every branch. Once retryCount reaches 3, retry is forced off. For
        // example, errorPrepare with retryCount 3 returns 1 with retry false.
        if (data != null && data.retryCount >= 3) {
            data.retry = false
        }

        CloudLog.d(
            TAG,
            "module = $module type = ${data?.type} getConveterCode = $code"
        )
        return code
    }

    /**
     * Returns 6 for 7, 1 for 3 and 0 for 2. A return code of 4 splits by sub-code: 5 for ERROR, 4
     * for NO_CONNECTED, else 3. Any other return code gives 3.
     */
    fun convertNetworkCode(returnCode : Int, subCode : Int) : Int {
        return when (returnCode) {
            7 -> 6
            4 -> when(subCode){
                NetworkSubErrorError.ERROR.error -> 5
                NetworkSubErrorError.NO_CONNECTED.error -> 4
                else -> 3
            }
            3 -> 1
            2 -> 0
            else -> 3
        }
    }
}
