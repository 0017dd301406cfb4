/*
 * Wraps a class descriptor as a TypeProvider whose type comes from the descriptor's n() call.
 * Equality and hashing use only the descriptor, so two refs with different parents compare equal.
 * The init block sets root to the parent, or to the ref itself when parent is null.
 */
package descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.d
import kotlin.reflect.jvm.internal.impl.types.j0_2

open class ClassTypeRef(
    final override val classDescriptor: d,
    parent: ClassTypeRef?
) :
    TypeProvider, ClassDescriptorOwner {
    private val root: ClassTypeRef
    private val descriptor: d =
        classDescriptor

    override fun getType(): j0_2 {
        return classDescriptor.n()
    }

    override fun equals(other: Any?): Boolean {
        val that = other as? ClassTypeRef?
        return classDescriptor == that?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{${getType()}}"
    }

    init {
        root = parent ?: this
    }
}
