/*
 * Resolves a g_2 class model to a ClassDescriptor by trying three routes in order. The first is a
 * cache lookup for source-origin classes with a known fqName. The second resolves the outer class
 * recursively for nested classes. The third looks up top-level classes in a package fragment. It
 * returns null when no route applies.
 */
package java.resolve.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.components.d
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind
import u20.g_2

class JavaClassResolver(
    val packageFragmentProvider: LazyJavaPackageFragmentProvider,
    private val javaResolverCache: d,
) {

    fun resolveClass(javaClass: g_2): ClassDescriptor? {
        val fqName = javaClass.e()
        // Only source-origin classes that have a name use the cache, and its answer is returned
        // even when it is null, which skips the other routes.
        if (fqName != null && javaClass.J() == LightClassOriginKind.SOURCE) {
            return javaResolverCache.b(fqName)
        }

        val outerClass = javaClass.l()
        if (outerClass != null) {
            // If resolution fails at any outer level, the whole lookup yields null.
            val outerResolver = resolveClass(outerClass) ?: return null
            val memberClassifier = outerResolver.P().g(javaClass.getName(), NoLookupLocation.FROM_JAVA_LOADER)
            // A classifier that is not a ClassDescriptor also yields null.
            return memberClassifier as? ClassDescriptor
        }

        if (fqName != null) {
            val packageFqName = fqName.parent()
            val classesInPackage: List<LazyJavaPackageFragment> = packageFragmentProvider.a(packageFqName)
            // Only the first fragment for the parent package is consulted; an empty list yields
            // null.
            return classesInPackage.firstOrNull()?.I0(javaClass)
        }

        return null
    }
}
