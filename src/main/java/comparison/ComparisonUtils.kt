package comparison

/**
 * compareNullsFirst returns 0 for the same reference and places null before any value, so
 * compareNullsFirst(null, 5) is -1. Otherwise it calls compareTo. naturalOrder casts the shared
 * NaturalOrderComparator singleton to the requested type.
 */
open class ComparisonUtils {
    companion object {
        @kotlin.jvm.JvmName(name = "compareNullsFirst")
        fun <T : Comparable<*>?> compareNullsFirst(a: T?, b: T?): Int = when {
            a === b -> 0
            a == null -> -1
            b == null -> 1
            else -> (a as Comparable<T>).compareTo(b)
        }

        @kotlin.jvm.JvmName(name = "naturalOrder")
        fun <T : Comparable<T>> naturalOrder(): Comparator<T> =
            NaturalOrderComparator as Comparator<T>
    }
}
