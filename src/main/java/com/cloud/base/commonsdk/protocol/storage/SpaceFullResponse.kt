/*
 * Models a storage-usage response as a CommonGalleryResponse whose payload is SpaceFullDescVO,
 * plus the JSON body used to request it. The payload holds a list of SpacePackageVO entries, a
 * list of CloudAppBriefDescVO entries and an optional SpaceUsedDetailVO. That detail object in
 * turn holds share, backup, drive and cloud-app sections, and the cloud-app section again carries
 * CloudAppBriefDescVO entries. Every class is marked @Keep and has mutable fields with default
 * initializers, so each can be built with a no-argument constructor and filled in field by field.
 * Only the companion's buildRequestParam has logic; the nested classes hold data and format
 * themselves as strings.
 */
package com.cloud.base.commonsdk.protocol.storage

import androidx.annotation.Keep

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse
import com.google.gson.JsonObject

/**
 * The class body is empty: all content comes through the inherited generic payload, typed here as
 * SpaceFullDescVO.
 */
@Keep
class SpaceFullResponse : CommonGalleryResponse<SpaceFullResponse.SpaceFullDescVO>() {

    /**
     * Root payload. Its lists start as empty ArrayLists, so a freshly constructed instance never
     * holds null lists, while spaceUsedDetail starts as null.
     */
    @Keep
    class SpaceFullDescVO {
        /**
         * 家庭圈总空间（已扩容/包年包月空间）
         */
        var totalSpaceMb: Int = -1
        /**
         * 家庭圈已使用的空间
         */
        var totalUsedSpace: Long = -1
        /**
         *  家庭圈总的申请空间
         */
        var totalApplySpace: Int = 0
        /**
         * 提示文案
         */
        var tipMessage: String? = ""
         /**
         * 包月套餐信息列表
         */
        var spacePackageList: MutableList<SpacePackageVO> = ArrayList()
        /**
         *  包年包月空间里'大乐云端'，'亲情空间'，'备份空间'，'其他空间'的占比/申请
         */
        var processBarAppDescList: MutableList<CloudAppBriefDescVO> = ArrayList()
        /**
         * 弹窗信息
         */
        var alert: Boolean = false
        /**
         * 大乐云端空间使用详情
         */
        var spaceUsedDetail: SpaceUsedDetailVO? = null

        /**
         * Debug string covering every field except alert.
         */
        override fun toString(): String {
            return "SpaceFullDescVO(totalSpaceMb=$totalSpaceMb, totalUsedSpace=$totalUsedSpace, totalApplySpace=$totalApplySpace, tipMessage=$tipMessage, spacePackageList=$spacePackageList, processBarAppDescList=$processBarAppDescList, spaceUsedDetail=$spaceUsedDetail)"
        }
    }

    /**
     * One package entry. dueDate is kept as raw text and is not parsed here.
     */
    @Keep
    class SpacePackageVO {
        /**
         * 当前激活产品套餐名称
         */
        var name: String? = ""
        /**
         * 激活时申请的有效日期
         */
        var dueDate: String? = ""
        /**
         * 套餐提供的云端空间大小（包含赠送的空间）
         */
        var totalSpace: Int = -1
        /**
         * 3:生效中 11:已生效
         * 其余所有情况，都视作生效中
         */
        var packageStatus: Int = -1
        /**
         * 1=已开通连续包月, 其余值均为未开通连续包月
         */
        var isContinueMonthPackage: Int = -1

        override fun toString(): String {
            return "SpacePackageVO(name=$name, dueDate=$dueDate, totalSpace=$totalSpace, packageStatus=$packageStatus, isContinueMonthPackage=$isContinueMonthPackage)"
        }


    }

    /**
     * Used by both SpaceFullDescVO.processBarAppDescList and
     * CloudAppSummaryVO.cloudAppBriefDescList, so a change to this class affects both lists.
     */
    @Keep
    class CloudAppBriefDescVO {
        var name: String? = ""
        /**
         *  国际化对应英文名称
         */
        var globalizeName: String? = ""
        /**
         * 已使用空间
         */
        var spaceUsed: Long = -1
        /**
         * （只供【备份空间】使用)申请空间
         */
        var applySpaceSize: Int = 0

        /**
         * applySpaceSize is not included in this string.
         */
        override fun toString(): String {
            return "CloudAppBriefDescVO(name=$name, globalizeName=$globalizeName, spaceUsed=$spaceUsed)"
        }
    }

    /**
     * Each section is nullable and defaults to null, so callers must check every section before
     * reading it.
     */
    @Keep
    class SpaceUsedDetailVO {
        /**
         * 共享空间
         */
        var shareSpaceDetail: ShareSpaceDetailVO? = null
        /**
         * 备份空间
         */
        var backupDetail: BackupDetailVO? = null
        /**
         * 大乐云盘
         */
        var driveDetail: DriveDetailVO? = null
        /**
         * 大乐云端
         */
        var cloudAppSummary: CloudAppSummaryVO? = null

        /**
         * driveDetail prints in the default Object.toString form, class name plus hash, because
         * DriveDetailVO declares no override.
         */
        override fun toString(): String {
            return "SpaceUsedDetailVO(shareSpaceDetail=$shareSpaceDetail, backupDetail=$backupDetail, driveDetail=$driveDetail, cloudAppSummary=$cloudAppSummary)"
        }
    }

    @Keep
    class ShareSpaceDetailVO {
        /**
         * true：前端展示，false：前端不展示
         */
        var display: Boolean = false
        /**
         * 家庭群组状态
         * 3：已成群组
         * 其余情况不解散群组显示邀请
         */
        var familyStatus: Int = -1
        var globalizeName: String? = ""
        var name: String? = ""
        /**
         * 共享空间下非创建方的已使用空间
         * 只有在非创建方显示
         * false时也可能有值
         */
        var otherGroupMemberUsedSpace: Long = -1
        /**
         * 共享空间可用 true：可使用 false：不可使用
         */
        var shareSpaceAvailable: Boolean = false
        /**
         * 共享空间大小单位：M
         */
        var shareSpaceSizeMb: Int = -1
        /**
         * 未创建共享空间时显示的引导语
         */
        var tipMessage: String? = ""
        /**
         * 空间使用详情-点击跳到空间管理页面的h5链接
         */
        var url: String? = ""

        override fun toString(): String {
            return "ShareSpaceDetailVO(display=$display, familyStatus=$familyStatus, globalizeName=$globalizeName, name=$name, otherGroupMemberUsedSpace=$otherGroupMemberUsedSpace, shareSpaceAvailable=$shareSpaceAvailable, shareSpaceSizeMb=$shareSpaceSizeMb, tipMessage=$tipMessage, url=$url)"
        }
    }

    /**
     * Unlike its siblings, this section also carries a full-backup label and a completion flag.
     */
    @Keep
    class BackupDetailVO{
        /**
         *  true：前端展示，false：前端不展示
         */
        var display: Boolean = false
        /**
         *  名称
         */
        var name: String? = ""
        /**
         *  xx设备正在进行全量备份，请耐心等待
         */
        var globalizeFullBackupName: String? = ""
        /**
         * A nullable Boolean, unlike the other flags here, so compare it with == true rather than
         * using it directly as a condition.
         */
        var allPackageNotFinish: Boolean? = false
        var globalizeName: String? = ""
        /**
         * 家庭备份空间空间共xxGB, 每台用户设置后分配xxxMB给该设备
         */
        var tipMessage: String? = ""
        /**
         * deviceNum > 0 显示多少台设备 ‘xx台设备’
         * deviceNum < = 0 ‘ ’
         */
        var deviceNum: Int = -1
        /**
         *  所有备份设备中， “截至上次统计共使用了 xxGB  ”
         */
        var spaceUsed: Long = -1

        override fun toString(): String {
            return "BackupDetailVO(display=$display, name=$name, globalizeFullBackupName=$globalizeFullBackupName, allPackageNotFinish=$allPackageNotFinish, globalizeName=$globalizeName, tipMessage=$tipMessage, deviceNum=$deviceNum, spaceUsed=$spaceUsed)"
        }
    }

    /**
     * Declares no toString, which is why it appears in its default form inside SpaceUsedDetailVO's
     * string.
     */
    @Keep
    class DriveDetailVO{
        /**
         * true：前端展示，false：前端不展示
         */
        var display: Boolean = false
        /**
         * 名称
         */
        var name: String? = ""
        /**
         * 国际化对应英文名称
         */
        var globalizeName: String? = ""
        /**
         * 已使用空间
         */
        var spaceUsed: Long = -1
    }

    /**
     * cloudAppNum and cloudAppBriefDescList are separate fields, and nothing here keeps the count
     * equal to the list size.
     */
    @Keep
    class CloudAppSummaryVO{
        /**
         * true：前端展示，false：前端不展示
         */
        var display: Boolean = false
        /**
         * 已投放xx款大乐云端应用
         */
        var tipMessage: String? = ""
        /**
         * 安装的大乐云端应用数目和上个字段无关系
         */
        var cloudAppNum: Int = -1
        /**
         * 名称
         */
        var name: String? = ""
        /**
         * 国际化对应英文名称
         */
        var globalizeName: String? = ""
        /**
         * 所有大乐云端总空间
         */
        var cloudAppTotalSpaceUesd: Long = -1
        /**
         *  大乐云端一个应用的描述
         */
        var cloudAppBriefDescList: MutableList<CloudAppBriefDescVO> = ArrayList()

        override fun toString(): String {
            return "CloudAppSummaryVO(display=$display, tipMessage=$tipMessage, cloudAppNum=$cloudAppNum, name=$name, globalizeName=$globalizeName, cloudAppTotalSpaceUesd=$cloudAppTotalSpaceUesd, cloudAppBriefDescList=$cloudAppBriefDescList)"
        }
    }

    /**
     * Request-side helpers. They are plain vals rather than const, so Java callers reach them
     * through Companion getters.
     */
    companion object {

        val BACK_UP = 1
        val FULL_BACK_UP = 2

        /**
         * Returns a new JsonObject on each call. backupVersion is copied as given and
         * showApplyWhenConditionMatch is always true. For example, 2 yields
         * {"backupVersion":2,"showApplyWhenConditionMatch":true}.
         */
        fun buildRequestParam(backupVersion: Int): JsonObject {
            val jsonObject = JsonObject()
            jsonObject.addProperty("backupVersion", backupVersion)
            jsonObject.addProperty("showApplyWhenConditionMatch", true)
            return jsonObject
        }
    }
}
