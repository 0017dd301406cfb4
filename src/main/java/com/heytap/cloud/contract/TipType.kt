package com.heytap.cloud.contract

/** The kind of tip an event reports (the "type" of a tip or popup event). */
enum class TipType(var value: String) {
    DIALOG("dialog");

    override fun toString(): String {
        return this@TipType.value
    }
}
