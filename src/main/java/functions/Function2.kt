/*
 * Declares a function type taking P1 and P2 and returning R.
 */
package functions

import kotlin.Function

interface Function2<in P1, in P2, out R> : Function<R> {
    open operator fun invoke(
        p1: P1,
        p2: P2
    ): R
}
