/*
 * Carries one space-alert answer: an enable flag plus four optional parts for the alert text, the
 * storage figures, the button labels and the description text. Each part is a nested Serializable
 * holder marked @Keep, so its field names stay as they are when the code is shrunk. The toString
 * methods render each part for logging.
 */
package com.heytap.cloud.operation.space

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class SpaceAlertVO : Serializable {
    /**
     * SpaceDialogManager shows the dialog only when this is true; a false or missing alert can
     * lead to a toast instead.
     */
    var enable = false

    var alertInfo: AlertInfo? = null

    var spaceInfo: SpaceInfo? = null

    var buttonInfo: ButtonInfo? = null

    var description: SpaceDescription? = null

    override fun toString(): String {
        return "SpaceAlertVO(enable=$enable, alertInfo=$alertInfo, spaceInfo=$spaceInfo, buttonInfo=$buttonInfo, description=$description)"
    }

    @Keep
    class AlertInfo : Serializable {
        /**
         * Stays 0 unless it is set; SpaceDialogManager also reports 0 when alertInfo itself is
         * null.
         */
        var type = 0

        var title: String? = ""

        var content: String? = ""

        override fun toString(): String {
            return "{" +
                    "type:" + type +
                    ", title:" + title +
                    ", content:" + content + '}'
        }
    }

    @Keep
    class SpaceInfo : Serializable {
        /**
         * Both sizes are in bytes and default to 0 when no value is given.
         */
        var usedSizeByte: Long = 0

        var totalSizeByte: Long = 0

        override fun toString(): String {
            return "{" +
                    "usedSizeByte:" + usedSizeByte +
                    ", totalSizeByte:" + totalSizeByte
        }
    }

    @Keep
    class ButtonInfo : Serializable {
        var confirm = ""
        var cancel = ""

        override fun toString(): String {
            return "ButtonInfo(confirm='$confirm', cancel='$cancel')"
        }
    }

    @Keep
    class SpaceDescription : Serializable {
        var prefix = ""
        var suffix = ""

        override fun toString(): String {
            return "{" +
                    "prefix:" + prefix +
                    ", suffix:" + suffix
        }
    }
}
