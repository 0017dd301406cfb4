package com.heytap.cloud.contract

/** The business a tip belongs to; its value is the first part of a tip key (biz#page#tag). */
enum class TipBiz(var value: String) {
    ARCHIVE("archive"),
    INTER_ADJUST("inter_adjust"),
    INTRA_CLEANUP("intra_cleanup");

    override fun toString(): String {
        return this@TipBiz.value
    }
}
