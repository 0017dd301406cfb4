/*
 * Packs a duration into one Long whose lowest bit marks the unit. toDurationValue keeps
 * nanoseconds while the value fits and otherwise stores milliseconds clamped to a limit. Unit
 * conversion goes through DurationUnitConverter, and each pack helper shifts left one bit before
 * adding the flag.
 */
package duration

import kotlin.time.DurationUnit

// 纳秒形式可表示的最大值
private const val MAX_NANOS = 4_611_686_018_426_999_999L

// 毫秒形式可表示的最大值
private const val MAX_MILLIS = 4_611_686_018_427_387_903L

internal fun packRaw(long: Long, is_millis: Int): Long = packRawWithFlag(long, is_millis)

internal fun packMillis(millis: Long): Long = packMillisRaw(millis)

internal fun millisToNanos(millis: Long): Long = scaleMillisToNanos(millis)

// 最低位标记单位：0 为纳秒，1 为毫秒
private fun packRawWithFlag(long: Long, is_millis: Int): Long =
    ((long shl 1) + is_millis).toDuration()

private fun packMillisRaw(millis: Long): Long = ((millis shl 1) + 1L).toDuration()

private fun packNanos(nanos: Long): Long = (nanos shl 1).toDuration()

// 能以纳秒表示时按纳秒存储，否则转为毫秒并限制在可表示范围内
internal fun toDurationValue(value: Long, sourceUnit: DurationUnit): Long {
    // Converts the nanosecond limit into the caller's unit, so value can be range-checked before
    // conversion; with TimeUnit truncation, in seconds the limit becomes 4_611_686_018.
    val maxNanosInUnit =
        DurationUnitConverter.convertDurationUnits(MAX_NANOS, DurationUnit.NANOSECONDS, sourceUnit)
    return if (value in -maxNanosInUnit..maxNanosInUnit) {
        packNanos(DurationUnitConverter.convertDurationUnits(value, sourceUnit, DurationUnit.NANOSECONDS))
    } else {
        // Both limits stay below 2^62, so the shl 1 in the packers cannot overflow a Long;
        // MAX_MILLIS packs to exactly Long.MAX_VALUE.
        packMillisRaw(
            DurationUnitConverter
                .convertDuration(value, sourceUnit, DurationUnit.MILLISECONDS)
                .coerceIn(-MAX_MILLIS, MAX_MILLIS)
        )
    }
}

private fun scaleMillisToNanos(millis: Long): Long = millis * 1_000_000L
