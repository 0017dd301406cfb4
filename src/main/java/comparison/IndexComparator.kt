package comparison

/** Ascending comparisons of sort keys (list indexes, times) for comparators. */
object IndexComparator {

    @JvmStatic
    fun compare(a: Int, b: Int): Int = a.compareTo(b)

    @JvmStatic
    fun compareValues(a: Long, b: Long): Int = a.compareTo(b)
}
