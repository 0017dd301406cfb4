/*
 * Declares the contract for contributing members to a class's Java scope. The collect methods
 * append matches for thisDescriptor to a collection the caller owns, and the get methods return
 * lists of names. CompositeJavaScope passes one result collection through all its contributors, so
 * clearing it would drop entries that earlier contributors added.
 */
package java.resolve.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.d
import kotlin.reflect.jvm.internal.impl.name.Name

interface JavaScopeContributor {
    /**
     * Unlike the methods below, this one takes no name and so applies no name filter.
     */
    fun collectNestedClasses(
        context: d,
        thisDescriptor: ClassDescriptor,
        result: MutableList<c_2>
    )

    fun collectFunctions(
        context: d,
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<r0_2>
    )

    fun collectProperties(
        context: d,
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<r0_2>
    )

    fun collectClassesByName(
        context: d,
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableList<ClassDescriptor>
    )

    fun getFunctionNames(
        context: d,
        thisDescriptor: ClassDescriptor
    ): List<Name>

    fun getPropertyNames(
        context: d,
        thisDescriptor: ClassDescriptor
    ): List<Name>

    fun getClassifierNames(
        context: d,
        thisDescriptor: ClassDescriptor
    ): List<Name>
    /**
     * EMPTY adds nothing to any result and returns empty name lists, because every
     * CompositeJavaScope method loops over its empty contributor list.
     */
    companion object {
        // Composite without any contributors
        val EMPTY: CompositeJavaScope = CompositeJavaScope(emptyList())
    }
}
