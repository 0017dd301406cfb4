/*
 * Thin facade over AccumulateDayReporter. The accumulate methods say which params are summed per
 * day, and the by-day methods forward a mutable map with an optional callback.
 */
package track

import app.accumulate.daily.AccumulateDayReporter

object EventTracker {
    
    /**
     * Long 类型参数上报，所有参数均累加
     */
    fun reportLongParams(
        eventType: String,
        eventId: String,
        params: Map<String, Any>
    ) {
        // Passing params.keys marks every key in params as accumulated.
        AccumulateDayReporter
            .reportAccumulateParams(eventType, eventId, params, params.keys)
    }

    /**
     * 累加参数上报（适用于字段需要累加的场景）
     */
    fun reportAccumulatedParams(
        eventType: String, eventId: String,
        params: Map<String, Any>,
        accumulateParamName: List<String> = emptyList()
    ) {
        AccumulateDayReporter.reportAccumulateParams(
            eventType, eventId,
            params, accumulateParamName
        )
    }

    /**
     * The named numeric fields are summed over the day; the others tell the records apart.
     */
    fun reportWithNumericParams(
        eventType: String, eventId: String,
        params: Map<String, Any>,
        numParamsName: List<String>
    ) {
        // Same behavior as reportAccumulatedParams, except that the field list must be given.
        reportAccumulatedParams(eventType, eventId, params, numParamsName)
    }

    /**
     * 按天上报
     */
    fun reportWithCallback(
        eventType: String,
        eventId: String,
        params: MutableMap<String, Any>,
        callback: TrackCallback? = null
    ) {
        AccumulateDayReporter.reportByDay(eventType, eventId, params, callback)
    }

    fun reportDevelopment(eventId: String, params: MutableMap<String, Any>) {
        // Same as reportWithCallback with eventType "development" and no callback.
        AccumulateDayReporter.reportByDay("development", eventId, params)
    }
}
