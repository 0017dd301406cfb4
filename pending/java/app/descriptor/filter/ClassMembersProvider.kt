/*
 * Defines lookups for a class descriptor's constructors, supertypes, functions by name and
 * function names. It also supplies a stateless object whose every query returns an empty list,
 * whatever the arguments.
 */
package app.descriptor.filter

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.d0_2

/**
 * 类成员访问器接口
 */
interface ClassMembersProvider {
    /**
     * 获取类的构造函数
     */
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<c_2>

    /**
     * 获取类的超类型
     */
    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<d0_2>

    /**
     * 获取类中指定名称的函数
     */
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<r0_2>

    /**
     * 获取类中所有函数名称
     */
    fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name>

    /**
     * 空的成员访问器实现
     */
    object EmptyMembersProvider : ClassMembersProvider {
        // Returns an empty list for any descriptor, never null, so callers see no constructors.
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<c_2> =
            emptyList()

        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<d0_2> =
            emptyList()

        // The name is ignored, so a lookup by any name finds nothing, matching getFunctionNames
        // reporting no names.
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor):
                Collection<r0_2> = emptyList()

        override fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name> =
            emptyList()
    }
}
