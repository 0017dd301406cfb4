/*
 * A TypeProvider that also exposes a non-null receiver type.
 */
package descriptor

import kotlin.reflect.jvm.internal.impl.types.d0_2

interface ReceiverTypeOwner : TypeProvider {
    val receiverType: d0_2
}
