/*
 * Room row recording one report event, keyed by event type and event id, with its parameter
 * string, parameter type and day. equals and hashCode compare all five fields, and toString prints
 * them for logs.
 */
package com.heytap.cloud.storage.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Composite key: the table holds at most one row per (event_type, event_id) pair. params,
 * paramsType and dayTime are not part of the key.
 */
@Entity(tableName = "report_records", primaryKeys = ["event_type", "event_id"])
class ReportRecordsEntity(
    @ColumnInfo(name = "event_type")
    val eventType: String,      //对应事件的类型
    @ColumnInfo(name = "event_id")
    val eventId: String,        //事件的唯一Id
    @ColumnInfo(name = "params")
    var params: String,     //上报的参数列表
    @ColumnInfo(name = "paramsType")
    var paramsType: Int,        //参数类型
    @ColumnInfo(name = "day_time")
    val dayTime: String         //上报的日期
) {
    /**
     * Compares the payload as well as the key, so two objects for the same stored row differ once
     * params or paramsType changes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportRecordsEntity) return false

        if (eventType != other.eventType) return false
        if (eventId != other.eventId) return false
        if (params != other.params) return false
        if (paramsType != other.paramsType) return false
        if (dayTime != other.dayTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventType.hashCode()
        result = 31 * result + eventId.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + paramsType.hashCode()
        result = 31 * result + dayTime.hashCode()
        return result
    }

    /**
     * Prints params and paramsType under the labels paramsJson and paramsJsonType.
     */
    override fun toString(): String {
        return "ReportRecordsEntity(eventType=$eventType, eventId=$eventId, paramsJson=$params, paramsJsonType=$paramsType, dayTime=$dayTime)"
    }


}
