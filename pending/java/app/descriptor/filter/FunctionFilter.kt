/*
 * Decides for each function, given its owning class, whether it passes. One object passes
 * everything; the other rejects functions that carry the platform-dependent annotation.
 */
package app.descriptor.filter

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2

/**
 * 函数过滤器接口
 */
interface FunctionFilter {
    /**
     * 接受所有函数的过滤器
     */
    object AcceptAllFilter : FunctionFilter {
        override fun accepts(
            classDescriptor: ClassDescriptor, functionDescriptor: r0_2
        ): Boolean = true
    }

    /**
     * 只接受非平台依赖注解标记的函数
     */
    object NonAnnotatedFilter : FunctionFilter {
        override fun accepts(
            classDescriptor: ClassDescriptor, functionDescriptor: r0_2
        ): Boolean {
            // Only the function's own annotations are checked and the class descriptor is unused,
            // so an annotated function is rejected whatever class it belongs to.
            return !functionDescriptor.annotations
                .hasAnnotation(PlatformDependentAnnotations.PLATFORM_DEPENDENT)
        }
    }

    /**
     * 判断指定函数是否应该被接受
     * @param classDescriptor 类描述符
     * @param functionDescriptor 函数描述符
     * @return true表示接受该函数，false表示拒绝
     */
    fun accepts(
        classDescriptor: ClassDescriptor, functionDescriptor: r0_2
    ): Boolean
}
