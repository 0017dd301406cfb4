/*
 * Turns a fixed list of annotation names into top-level ClassIds, and checks a class for one
 * particular annotation by passing a callback object to klass.i. The names are collected into a
 * LinkedHashSet, so the set keeps list order and duplicate names collapse to one entry.
 */
package app.metadata2

import kotlin.reflect.jvm.internal.impl.descriptors.s0_2
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.java.s_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.p_2
import kotlin.reflect.jvm.internal.impl.name.ClassId

object AnnotationClassIds {
    val annotationNames: Set<ClassId> =
        listOf(
            JvmAnnotationNames.a,
            JvmAnnotationNames.k,
            JvmAnnotationNames.l,
            JvmAnnotationNames.d_3,
            JvmAnnotationNames.f,
            JvmAnnotationNames.i
        ).mapTo(linkedSetOf(), ClassId::topLevel)

    val repeatableAnnotation: ClassId = ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)

    /**
     * hasAnnotation is captured and written by the callback, so the result holds only if klass.i
     * calls c before it returns. Once set to true, the flag stays true for any later calls.
     */
    fun hasRepeatableAnnotation(klass: p_2): Boolean {
        var hasAnnotation = false
        klass.i(
            object : p_2.c_2 {
                override fun a() = Unit
                override fun c(classId: ClassId, source: s0_2): p_2.a_2? {
                    if (classId == s_2.a.a()) {
                        hasAnnotation = true
                    }
                    return null
                }
            },
            null
        )
        return hasAnnotation
    }
}
