/*
 * Models a cloud-space usage response as mutable holders built with no arguments, with properties
 * filled in afterwards. The top-level object carries totals, a tip, a package list, a progress-bar
 * app list, an optional usage breakdown and an optional alert. The breakdown holds four optional
 * sections, and its app summary reuses the same brief app type as the progress-bar list. Numbers
 * start at -1 or 0 and strings start empty until they are set. Each toString prints nested objects
 * by calling their own toString.
 */
package com.heytap.cloud.operation.space.server

import androidx.annotation.Keep
import com.heytap.cloud.operation.space.SpaceAlertVO

@Keep
class SpaceFullDescVO {

    companion object {
        private val BACK_UP = 1
        private val FULL_BACK_UP = 2
    }

    /**
     * The -1 default lets a reader tell an unset total apart from a real zero.
     */
    var totalSpaceMb: Int = -1

    var totalUsedSpace: Long = -1

    /**
     * Starts at 0, not -1 like the other totals, so an unset value reads the same as no applied
     * space.
     */
    var totalApplySpace = 0

    var tipMessage: String? = ""

    /**
     * A var holding a non-null empty list, so items can be added directly, while assigning a new
     * list replaces it whole.
     */
    var spacePackageList = mutableListOf<SpacePackageVO>()

    var processBarAppDescList = mutableListOf<CloudAppBriefDescVO>()

    /**
     * Null until set, so a reader must null-check it before reaching any of its four nested
     * sections.
     */
    var spaceUsedDetail: SpaceUsedDetailVO? = null

    var alert: SpaceAlertVO? = null


    /**
     * Lists and nested objects are printed through their own toString, so the output grows with
     * the number of packages and apps.
     */
    override fun toString(): String {
        return "SpaceFullDescVO(totalSpaceMb=$totalSpaceMb, totalUsedSpace=$totalUsedSpace, totalApplySpace=$totalApplySpace, tipMessage=$tipMessage, spacePackageList=$spacePackageList, processBarAppDescList=$processBarAppDescList, spaceUsedDetail=$spaceUsedDetail, alert=$alert)"
    }


    @Keep
    class SpacePackageVO {
        var name: String? = ""
        var dueDate: String? = ""
        var totalSpace = -1
        var packageStatus = -1
        var isContinueMonthPackage = -1


        override fun toString(): String {
            return "SpacePackageVO(name=$name, dueDate=$dueDate, totalSpace=$totalSpace, packageStatus=$packageStatus, isContinueMonthPackage=$isContinueMonthPackage)"
        }
    }


    @Keep
    class CloudAppBriefDescVO {
        var name: String? = ""
        var globalizeName: String? = ""
        /**
         * -1 marks usage as not set, and the type is Long like the other used-space fields.
         */
        var spaceUsed = -1L
        //代表是否需要通过webView跳转h5的空间管理
        var spaceManageJumpH5Enabled = true
        var applySpaceSize: Int = 0;


        override fun toString(): String {
            return "CloudAppBriefDescVO(name=$name, globalizeName=$globalizeName, spaceUsed=$spaceUsed" +
                    "), spaceManageJumpH5Enabled=$spaceManageJumpH5Enabled"
        }


    }


    @Keep
    class SpaceUsedDetailVO {

        var shareSpaceDetail: ShareSpaceDetailVO? = null
        var backupDetail: BackupDetailVO? = null
        var driveDetail: DriveDetailVO? = null

        var cloudAppSummary: CloudAppSummaryVO? = null
        override fun toString(): String {
            return "SpaceUsedDetailVO(shareSpaceDetail=$shareSpaceDetail, backupDetail=$backupDetail, driveDetail=$driveDetail, cloudAppSummary=$cloudAppSummary)"
        }


        @Keep
        class ShareSpaceDetailVO {
            var display = false
            var shareSpaceAvailable: Boolean = false
            /**
             * The -1 default matches none of the CROUP_STATUS values 1 to 6 defined below.
             */
            var familyStatus: Int = -1
            var globalizeName: String? = ""
            var name: String? = ""
            var otherGroupMemberUsedSpace: Long = -1
            var shareSpaceSizeMb: Int = -1
            var tipMessage: String? = ""
            var url: String? = ""


            companion object {
                /**
                 * 群组状态
                 *  - 1:未开通
                 *  - 2:接受邀请了，但是未开通共享碎片空间
                 *  - 3:参与者或操作者
                 *  - 4:管理者，但是未开通共享碎片空间
                 *  - 5:管理者,已经开通共享碎片空间
                 *  - 6:接受邀请了，但是对方亲友圈没有开通共享空间
                 */
                const val CROUP_STATUS_UNOPEN = 1
                /**
                 * Each constant is the one before it plus one, giving 1 to 6 in the listed order.
                 * For example, CROUP_STATUS_MANAGER_SHARE is 1+1+1+1+1 = 5. Inserting a constant
                 * in the middle of the chain would shift every later value.
                 */
                const val CROUP_STATUS_INVITED_AND_UNUSED = CROUP_STATUS_UNOPEN.plus(1)
                const val CROUP_STATUS_PARTICIPANT_NORMAL = CROUP_STATUS_INVITED_AND_UNUSED.plus(1)
                const val CROUP_STATUS_MANAGER_NO_SHARE = CROUP_STATUS_PARTICIPANT_NORMAL.plus(1)
                const val CROUP_STATUS_MANAGER_SHARE = CROUP_STATUS_MANAGER_NO_SHARE.plus(1)
                const val CROUP_STATUS_INVITED_AND_MASTER_NO_SHARE = CROUP_STATUS_MANAGER_SHARE.plus(1)
            }


            override fun toString(): String {
                return "ShareSpaceDetailVO(display=$display, familyStatus=$familyStatus, globalizeName=$globalizeName, name=$name, otherGroupMemberUsedSpace=$otherGroupMemberUsedSpace, shareSpaceAvailable=$shareSpaceAvailable, shareSpaceSizeMb=$shareSpaceSizeMb, tipMessage=$tipMessage, url=$url)"
            }
        }


        @Keep
        class BackupDetailVO {
            var display = false
            var name: String? = ""
            var globalizeFullBackupName: String? = ""
            /**
             * A nullable Boolean that starts at false, so a reader must handle null as well as
             * true and false.
             */
            var allPackageNotFinish: Boolean? = false
            var globalizeName: String? = ""
            var tipMessage: String? = ""
            var deviceNum = -1
            var spaceUsed: Long = -1


            override fun toString(): String {
                return "BackupDetailVO(display=$display, name=$name, globalizeFullBackupName=$globalizeFullBackupName, allPackageNotFinish=$allPackageNotFinish, globalizeName=$globalizeName, tipMessage=$tipMessage, deviceNum=$deviceNum, spaceUsed=$spaceUsed)"
            }
        }


        /**
         * Has no toString override, so it shows up in SpaceUsedDetailVO's string in the default
         * class-name-and-hash form.
         */
        @Keep
        class DriveDetailVO {
            var display = false
            var name: String? = ""
            var globalizeName: String? = ""
            var spaceUsed: Long = -1
        }

        @Keep
        class CloudAppSummaryVO {

            var display = false

            var tipMessage: String? = ""

            var cloudAppNum = -1

            var name: String? = ""

            var globalizeName: String? = ""

            var cloudAppTotalSpaceUsed: Long = -1

            /**
             * Nullable but starts as an empty list, so it is null only if null is assigned to it.
             */
            var cloudAppBriefDescList: MutableList<CloudAppBriefDescVO>? = mutableListOf<CloudAppBriefDescVO>()


            override fun toString(): String {
                return "CloudAppSummaryVO(display=$display, tipMessage=$tipMessage, cloudAppNum=$cloudAppNum, name=$name, globalizeName=$globalizeName, cloudAppTotalSpaceUesd=$cloudAppTotalSpaceUsed, cloudAppBriefDescList=$cloudAppBriefDescList)"
            }
        }
    }

}
