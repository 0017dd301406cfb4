/*
 * Gson model for the task-wall tracking JSON. SerializedName maps the snake_case keys onto these
 * fields, and since every field is nullable, keys missing from the JSON come back as null. @Keep
 * stops the class from being stripped or renamed, which reflection-based Gson parsing relies on.
 */
package com.oplus.pay.opensdk.galvoza.statistic

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.oplus.pay.opensdk.statistic.helper.PayLogger

/**
 * 任务墙埋点相关信息
 */
@Keep
data class TrackDataBean(
    @SerializedName("trace_id")
    val traceId: String?,
    
    // 流水号
    @SerializedName("st_request_id")
    val stRequestId: String?,
    
    // 应用id
    @SerializedName("app_id")
    val appId: String?,
    
    // 任务类型
    @SerializedName("task_type")
    val taskType: String?,
    
    // 任务id
    @SerializedName("task_id")
    val taskId: String?
) {
    companion object {
        private val gson = Gson()
        
        fun parse(json: String?): TrackDataBean? {
            // Null, empty or whitespace-only input returns null without calling Gson.
            if (json.isNullOrBlank()) return null

            return try {
                gson.fromJson(json, TrackDataBean::class.java)
            } catch (e: Exception) {
                // Malformed JSON is logged and turned into null, so callers only have to handle
                // null and never an exception.
                PayLogger.error("Failed to parse TrackDataBean. Error: ${e.message}")
                null
            }
        }
    }
}
