/*
 * A TypeProvider that also exposes the class descriptor behind it.
 */
package descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.d

interface ClassDescriptorOwner : TypeProvider {
    val classDescriptor: d
}
