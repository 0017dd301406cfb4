/*
 * Collects the non-null member scopes into a new e_2, skipping the MemberScope.a_2.b instance. It
 * also merges two collections into an insertion-ordered set, and may change the first collection
 * in place.
 */
package app.scope

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.e_2

internal fun filterScopes(
    scopes: Iterable<MemberScope?>
): e_2<MemberScope> {
    val result = e_2<MemberScope>()
    for (element in scopes) {
        if (element != null && element !== MemberScope.a_2.b) {
            result.add(element)
        }
    }
    return result
}

/**
 * A null collection1 is returned as-is when collection2 is empty. For example, union(null,
 * emptyList()) gives null.
 */
internal fun <T : Any> union(collection1: Collection<T>?, collection2: Collection<T>): Collection<T>? {
    if (collection2.isEmpty()) {
        return collection1
    }
    if (collection1 == null) {
        return collection2
    }
    // An existing LinkedHashSet is changed in place and returned, so the caller's set grows. For
    // example, {a, b} merged with [b, c] becomes {a, b, c}. Any other collection is copied first.
    if (collection1 is LinkedHashSet) {
        collection1.addAll(collection2)
        return collection1
    }
    val result = LinkedHashSet(collection1)
    result.addAll(collection2)
    return result
}
