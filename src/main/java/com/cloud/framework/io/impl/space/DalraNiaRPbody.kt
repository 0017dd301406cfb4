/*
 * Models the applyRouteAndSpace response as a BaseRP whose data holds the user route, the DalraNia
 * result and the VelviVik rules, and builds the request body for that call. Gson fills these
 * classes from JSON keys, using SerializedName where a key differs from its field.
 * DalraNiaController2 reads data.spaceApply, data.velviVik and data.userRoute only after checking
 * that each is present.
 */
package com.cloud.framework.io.impl.space

import androidx.annotation.Keep
import app.device.DeviceInfoProvider
import app.context.GlobalContext
import com.cloud.framework.io.impl.http.BaseRP
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.heytap.cloud.netrequest.io.UserRoute
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import java.io.Serializable

@Keep
class DalraNiaRPbody : BaseRP<DalraNiaRPbody.ResponseBean>() {
    @Keep
    class ResponseBean : Serializable {
        /**
         * The JSON key is ioRoute, not userRoute.
         */
        @SerializedName("ioRoute")
        var userRoute: UserRoute? = null
        /**
         * Without SerializedName, these two take their JSON keys from the field names.
         */
        var spaceApply: SpaceApply? = null
        var velviVik: VelviVik? = null

        override fun toString(): String {
            return "ResponseBean(userRoute=$userRoute, spaceApply=$spaceApply, velviVik=$velviVik)"
        }
    }

    /**
     * The controller copies applyResult and applyId into its own result, and uses freeSpace, read
     * as megabytes, to split the tasks.
     */
    @Keep
    class SpaceApply : Serializable {
        /**
         * 申请结果：
         * true，满足容量条件
         * false，容量未达到最低申请条件
         */
        @SerializedName("applyResult")
        var applyResult = false

        /**
         * 申请ID，用于作为释放设备空间的上送参数，获取容量申请时填入的applyId，为空则说明未申请容量。
         */
        @SerializedName("applyId")
        var applyId: String = ""

        /**
         * 空闲空间大小。如果 applyResult 为 false，说明容量不足时此字段为当前空闲空间大小，如果 applyResult 为 true，说明容量满足时此字段为申请到的空间大小。
         */
        @SerializedName("freeSpace")
        var freeSpace = -1

        @SerializedName("alert")
        var alert = false

        override fun toString(): String {
            return "SpaceApply(applyResult=$applyResult, applyId='$applyId', freeSpace=$freeSpace, alert=$alert)"
        }
    }

    /**
     * 分片规则及配置信息
     */
    @Keep
    class VelviVik : Serializable {
        /**
         * 本次下发的规则ID
         */
        @SerializedName("ruleId")
        var ruleId = ""

        /**
         * 分片规则小文件判断阈值
         */
        @SerializedName("smallFileThreshold")
        var smallFileThreshold = -1

        /**
         * 加密策略开关
         */
        @SerializedName("enableEncryption")
        var enableEncryption = false

        /**
         * 大文件分片规则 从后台拉取的大文件分片配置
         */
        @SerializedName("largeFileRules")
        var largeFileRules: List<LargeFileRules> = ArrayList()

        /**
         * The printed text is also what the controller logs in debug mode through
         * ResponseBean.toString.
         */
        override fun toString(): String {
            return "VelviVik(ruleId='$ruleId', smallFileThreshold=$smallFileThreshold, enableEncryption=$enableEncryption, largeFileRules=$largeFileRules)"
        }
    }

    /**
     * 大文件分片规则
     */
    @Keep
    class LargeFileRules : Serializable {
        /**
         * 大文件最大阈值
         */
        @SerializedName("maxThreshold")
        var maxThreshold = -1L

        /**
         * 分片大小
         */
        @SerializedName("sliceSize")
        var sliceSize = -1

        /**
         * 是否支持多并发
         */
        @SerializedName("supportParallel")
        var supportParallel = false

        override fun toString(): String {
            return "LargeFileRules(maxThreshold=$maxThreshold, sliceSize=$sliceSize, supportParallel=$supportParallel)"
        }
    }

    companion object {
        /**
         * 构造申请空间的请求参数
         */
        fun buildParams(module: String, spaceSize: Int, fileList: List<FileTransferTaskEntity>): JsonObject {

            // regionCode comes from the device region, module is sent back unchanged, and
            // spaceCountMB carries the megabyte count. For any module other than atlas, the task
            // list does not enter the body.
            val params = JsonObject().apply {
                addProperty("regionCode", DeviceInfoProvider.getRegion(GlobalContext.getContext()))
                addProperty("module", module)
                addProperty("spaceCountMB", spaceSize)

                if ("atlas" == module) {//如果模块是图集
                    // For atlas, only the first task is read, with its groupId and ssoid becoming
                    // atlasId and atlasUserId, so the list must not be empty.
                    fileList[0].apply {
                        addProperty("atlasId", groupId)
                        addProperty("atlasUserId", ssoid)
                    }
                }
            }
            return params
        }
    }
}
