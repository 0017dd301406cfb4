/*
 * Adds suppressed exceptions by reflection and creates a Random. The suppressed warnings let this
 * file reach Kotlin's internal fallback random class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import java.lang.reflect.Method
import kotlin.random.Random

open class ThrowableHelper {
    // Throwable's suppression methods, looked up by reflection
    private object ThrowableMethods {
        /**
         * The method is chosen by name and by a Throwable last parameter. It is null if no such
         * method exists, and addSuppressed then does nothing.
         */
        val addSuppressedMethod: Method? =
            Throwable::class.java.methods
                .firstOrNull { it.name == "addSuppressed"
                        && it.parameterTypes.last() == Throwable::class.java }

        val getSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }

    }
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }
    open fun createRandom(): Random = kotlin.random.FallbackThreadLocalRandom()
}
