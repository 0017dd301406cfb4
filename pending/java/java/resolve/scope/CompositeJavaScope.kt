/*
 * Merges several JavaScopeContributor instances into one by forwarding each call to every
 * contributor in list order. The collect methods hand the caller's result collection to each
 * contributor, so all contributors append to one shared collection. The name getters concatenate
 * each contributor's list into a new ArrayList. No step removes duplicates, and an empty inner
 * list adds nothing and returns empty lists.
 */
package java.resolve.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.d
import kotlin.reflect.jvm.internal.impl.name.Name

/**
 * The order of inner decides the order of entries in every result, because earlier contributors
 * append first.
 */
class CompositeJavaScope(
    private val inner: List<JavaScopeContributor>,
) : JavaScopeContributor {

    override fun collectNestedClasses(
        context: d,
        thisDescriptor: ClassDescriptor,
        result: MutableList<c_2>,
    ) {
        // Every contributor receives the same result list; nothing is cleared or deduplicated, so
        // a class supplied by two contributors appears twice.
        inner.forEach { it.collectNestedClasses(context, thisDescriptor, result) }
    }

    override fun collectFunctions(
        context: d,
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<r0_2>,
    ) {
        inner.forEach { it.collectFunctions(context, thisDescriptor, name, result) }
    }

    override fun collectProperties(
        context: d,
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<r0_2>,
    ) {
        inner.forEach { it.collectProperties(context, thisDescriptor, name, result) }
    }

    override fun collectClassesByName(
        context: d,
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableList<ClassDescriptor>,
    ) {
        inner.forEach { it.collectClassesByName(context, thisDescriptor, name, result) }
    }

    override fun getFunctionNames(
        context: d,
        thisDescriptor: ClassDescriptor,
    ): List<Name> {
        // A new list is built on each call; if two contributors each return [foo], the result is
        // [foo, foo].
        val result = ArrayList<Name>()
        inner.forEach { result.addAll(it.getFunctionNames(context, thisDescriptor)) }
        return result
    }

    override fun getPropertyNames(
        context: d,
        thisDescriptor: ClassDescriptor,
    ): List<Name> {
        val result = ArrayList<Name>()
        inner.forEach { result.addAll(it.getPropertyNames(context, thisDescriptor)) }
        return result
    }

    override fun getClassifierNames(
        context: d,
        thisDescriptor: ClassDescriptor,
    ): List<Name> {
        val result = ArrayList<Name>()
        inner.forEach { result.addAll(it.getClassifierNames(context, thisDescriptor)) }
        return result
    }
}
