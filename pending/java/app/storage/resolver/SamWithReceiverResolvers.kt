/*
 * Implements SamWithReceiverResolver by keeping the given resolvers and a cache that the storage
 * manager creates through e() when the object is constructed.
 */
package app.storage.resolver

import kotlin.reflect.jvm.internal.impl.descriptors.d
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.storage.b_2
import kotlin.reflect.jvm.internal.impl.types.j0_2

class SamWithReceiverResolvers(storageManager: StorageManager, samWithReceiverResolvers: Iterable<Any>) :
    SamWithReceiverResolver {
    private val resolvers: Iterable<Any> = samWithReceiverResolvers
    private val cache: b_2<d, j0_2> = storageManager.e()
}
