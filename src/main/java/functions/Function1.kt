/*
 * Declares a function type taking one P1 argument and returning R.
 */
package functions

import kotlin.Function

interface Function1<in P1, out R> : Function<R> {
    open operator fun invoke(
        p1: P1
    ): R
}
