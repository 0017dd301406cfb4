/*
 * Builds a ModuleContext for a class loader by passing class finders, an error handler and
 * JavaSourceElementFactory to e_2.b.a, then keeping the components and a ResolutionContext drawn
 * from its result. The private constructor makes createFromClassLoader the only way to get an
 * instance, and packageFragmentProvider calls components.p() again on every access.
 */
package app.runtime.resolver

import kotlin.reflect.jvm.internal.impl.descriptors.c0_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.DeserializedDescriptorResolver
import kotlin.reflect.jvm.internal.impl.load.kotlin.e_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.h_2

class ModuleContext private constructor(
    val components: h_2,
    val resolutionContext: ResolutionContext
) {

    val packageFragmentProvider: c0_2
        get() = components.p()

    companion object Factory {
        fun createFromClassLoader(classLoader: ClassLoader): ModuleContext {
            val classFinder = ClassLoaderClassFinder(classLoader)
            // The second finder is built on the loader of Unit::class, not on the given loader,
            // while the first finder and the Java finder use the given loader; the name string
            // embeds the loader's toString.
            val result = e_2.b.a(
                classFinder,
                ClassLoaderClassFinder(Unit::class.java.classLoader),
                ClassLoaderJavaClassFinder(classLoader),
                "runtime module for $classLoader",
                RuntimeErrorHandler,
                JavaSourceElementFactory
            )

            val components = result.a().a()
            val deserializedDescriptorResolver: DeserializedDescriptorResolver = result.b()
            // The same classFinder passed to e_2.b.a is reused here, so both look up classes
            // through the given loader.
            val resolutionContext = ResolutionContext(deserializedDescriptorResolver, classFinder)
            return ModuleContext(components, resolutionContext)
        }
    }
}
