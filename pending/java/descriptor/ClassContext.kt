/*
 * Holds a class descriptor, a receiver type and an optional name on top of ContextBase. Only
 * toString reads the descriptor, which it prints after getType().
 */
package descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.d
import kotlin.reflect.jvm.internal.impl.name.f_2
import kotlin.reflect.jvm.internal.impl.types.d0_2

class ClassContext(
    private val classDescriptor: d,
    receiverType: d0_2,
    override val name: f_2?,
    typeProvider: TypeProvider?
) : ContextBase(receiverType, typeProvider), NamedContext {
    override fun toString(): String {
        return "${getType()}: Ctx { $classDescriptor }"
    }
}
