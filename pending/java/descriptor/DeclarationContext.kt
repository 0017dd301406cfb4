/*
 * Holds a declaration descriptor, a receiver type and an optional name on top of ContextBase.
 * toString shows only the descriptor, with no type prefix.
 */
package descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.a_2
import kotlin.reflect.jvm.internal.impl.name.f_2
import kotlin.reflect.jvm.internal.impl.types.d0_2

class DeclarationContext(
    val declarationDescriptor: a_2,
    receiverType: d0_2,
    override val name: f_2?,
    typeProvider: TypeProvider?
) : ContextBase(receiverType, typeProvider), NamedContext {
    override fun toString(): String {
        return "Cxt { $declarationDescriptor }"
    }
}
