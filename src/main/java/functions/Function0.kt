/*
 * Declares a function type that takes no arguments and returns R.
 */
package functions

import kotlin.Function

interface Function0<out R> : Function<R> {
    open operator fun invoke(): R
}
