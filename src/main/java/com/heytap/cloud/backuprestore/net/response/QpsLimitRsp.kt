/*
 * Response holding an optional full-backup QPS limit entry, which says whether the work is
 * scheduled and its delay.
 */
package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep

@Keep
class QpsLimitRsp {
    /**
     * Stays null when the response has no full entry, and toString then prints full=null.
     */
    var full: QpsLimitRspData? = null

    override fun toString(): String {
        return "QpsLimitRsp(full=$full)"
    }
    @Keep
    class QpsLimitRspData(
        val scheduled:Boolean,
        val delayedTime:Long
    ) {
        override fun toString(): String {
            return "QpsLimitRspData(scheduled=$scheduled, delayedTime=$delayedTime)"
        }

    }
}
