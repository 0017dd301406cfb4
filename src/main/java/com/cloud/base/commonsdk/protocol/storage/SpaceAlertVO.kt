/*
 * Holds the data for a storage-space alert as a serializable object: an enable flag plus four
 * optional nested parts for the alert text, used and total bytes, button labels, and a description
 * prefix and suffix.
 */
package com.cloud.base.commonsdk.protocol.storage

import androidx.annotation.Keep
import java.io.Serializable

/**
 *  Description : 空间弹窗信息
 */
@Keep
class SpaceAlertVO : Serializable {
    /**
     * Defaults to false, so a new instance stays disabled until it is set.
     */
    var enable: Boolean = false
    var alertInfo: AlertInfo? = null
    var spaceInfo: SpaceInfo? = null
    var buttonInfo: ButtonInfo? = null
    var description: SpaceDescription? = null

    @Keep
    class AlertInfo : Serializable {
        var type: Int = 0
        /**
         * Nullable but starts as an empty string, so toString prints null only after it is set to
         * null.
         */
        var title: String? = ""
        var content: String? = ""

        override fun toString(): String {
            return "{type:$type, title:$title, content:$content}"
        }

    }

    @Keep

    class SpaceInfo : Serializable {
        /**
         * Both byte counts start at zero until they are set.
         */
        var usedSizeByte: Long = 0
        var totalSizeByte: Long = 0

        override fun toString(): String {
            return "{usedSizeByte:$usedSizeByte, totalSizeByte:$totalSizeByte"
        }
    }

    @Keep
    class ButtonInfo : Serializable {
        var confirm: String = ""
        var cancel: String = ""

        override fun toString(): String {
            return "ButtonInfo(confirm='$confirm', cancel='$cancel')"
        }
    }

    @Keep
    class SpaceDescription : Serializable {
        var prefix: String = ""
        var suffix: String = ""

        override fun toString(): String {
            return "{prefix:$prefix, suffix:$suffix"
        }
    }

    override fun toString(): String {
        return "SpaceAlertVO(enable=$enable, alertInfo=$alertInfo, spaceInfo=$spaceInfo, buttonInfo=$buttonInfo, description=$description)"
    }
}
