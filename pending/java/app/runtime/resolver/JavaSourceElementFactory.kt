/*
 * Wraps each structure element passed to create in a provider that reports no source file and
 * returns the element itself as its descriptor source; create casts its argument to n_2, so any
 * other element type throws ClassCastException.
 */
package app.runtime.resolver

import descriptor.wrapper.DescriptorFactory
import descriptor.wrapper.DescriptorProvider
import kotlin.reflect.jvm.internal.impl.descriptors.SourceFile
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.n_2
import structure.JavaStructureElement

object JavaSourceElementFactory : DescriptorFactory {
    override fun create(javaElement: JavaStructureElement): DescriptorProvider = ReflectJavaSourceElement(javaElement as n_2)

    class ReflectJavaSourceElement(
        private val reflectElement: n_2
    ) : DescriptorProvider {
        override fun getSourceFile(): SourceFile = SourceFile.NO_SOURCE_FILE

        override fun getDescriptorSource(): n_2 = reflectElement

        override fun toString(): String = this::class.java.name + ": " + getDescriptorSource()
    }
}
