/*
 * Singleton e1_2 built with "protected_static" and true; it overrides only b and d, leaving a to
 * e1_2.
 */
package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.d1_2
import kotlin.reflect.jvm.internal.impl.descriptors.e1_2

object ProtectedStaticVisibility : e1_2("protected_static", true) {
    override fun b(): String {
        return "protected/*protected static*/"
    }

    override fun d(): e1_2 {
        return d1_2.g_2.c
    }
}
