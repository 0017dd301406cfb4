package app.descriptor.filter

import kotlin.reflect.jvm.internal.impl.name.FqName

/**
 * 平台依赖注解常量定义
 */
object PlatformDependentAnnotations {
    /**
     * 平台依赖注解的完全限定名
     */
    val PLATFORM_DEPENDENT: FqName = FqName("kotlin.internal.PlatformDependent")
}
