/*
 * Singleton e1_2 built with "protected_and_package" and true, whose d yields d1_2.g_2.c.
 */
package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.d1_2
import kotlin.reflect.jvm.internal.impl.descriptors.e1_2

object ProtectedAndPackageVisibility : e1_2("protected_and_package", true) {
    override fun b(): String {
        return "protected/*protected and package*/"
    }

    override fun a(visibility: e1_2): Int? {
        if (this == visibility) return 0
        // The null case is tested before d1_2.a.b, so d1_2.b_2.c always gets null rather than 1 or
        // -1.
        return if (visibility === d1_2.b_2.c) null
        else if (d1_2.a.b(visibility)) 1 else -1
    }

    override fun d(): e1_2 {
        return d1_2.g_2.c
    }
}
