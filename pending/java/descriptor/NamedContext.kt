/*
 * A TypeProvider that also carries a name, which may be null.
 */
package descriptor

import kotlin.reflect.jvm.internal.impl.name.f_2

interface NamedContext : TypeProvider {
    val name: f_2?
}
