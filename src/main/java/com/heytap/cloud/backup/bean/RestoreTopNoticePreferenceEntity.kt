/*
 * Pairs a top notice with the packet identifier it belongs to, for restore screens. Both values
 * are fixed at construction and returned unchanged by the getters.
 */
package com.heytap.cloud.backup.bean

import app.notice.model.TopNoticeEntity

class RestoreTopNoticePreferenceEntity constructor(
    private val notice: TopNoticeEntity,
    private val packetID: String
) {

    fun getNotice() = notice

    fun getPacketId() = packetID

    /**
     * Equality needs both the notice and the packet identifier to match. hashCode mixes the same
     * two values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestoreTopNoticePreferenceEntity) return false

        if (notice != other.notice) return false
        if (packetID != other.packetID) return false

        return true
    }

    override fun hashCode(): Int {
        var result = notice.hashCode()
        result = 31 * result + packetID.hashCode()
        return result
    }

    override fun toString(): String {
        return "RestoreTopNoticePreferenceEntity(notice=$notice, packetID=$packetID)"
    }


}
