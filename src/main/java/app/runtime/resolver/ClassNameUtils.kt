/*
 * Turns a ClassId into a JVM binary class name, joining nested names with '$'.
 */
package app.runtime.resolver

import kotlin.reflect.jvm.internal.impl.name.ClassId

object ClassNameUtils {

    @JvmStatic
    fun toJavaClassName(classId: ClassId): String = buildJavaClassName(classId)

    private fun buildJavaClassName(classId: ClassId): String {
        // For example, package a.b with relative name Outer.Inner gives a.b.Outer$Inner, and the
        // root package gives just Outer$Inner.
        val suffix = classId.relativeClassName.asString().replace('.', '$')
        return if (classId.packageFqName.isRoot) suffix else "${classId.packageFqName}.$suffix"
    }
}
