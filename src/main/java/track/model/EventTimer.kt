/*
 * Mutable holder for a start time and an end time, both zero by default.
 */
package track.model

data class EventTimer(
    var startTime: Long = 0,
    var endTime: Long = 0
)
