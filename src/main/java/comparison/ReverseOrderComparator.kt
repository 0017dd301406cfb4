package comparison

/**
 * Swaps the operands to b.compareTo(a). reversed() returns NaturalOrderComparator, so reversing
 * twice gets back natural order.
 */
object ReverseOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrderComparator
    }
}
