/*
 * Converts Long durations between kotlin.time units through java.util.concurrent.TimeUnit, which
 * truncates and saturates on overflow; both methods are identical.
 */
package duration

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

internal object DurationUnitConverter {
    fun convertDuration(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
        targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())

    fun convertDurationUnits(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
        targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
}
