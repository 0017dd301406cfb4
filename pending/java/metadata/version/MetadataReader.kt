/*
 * Reads a package fragment from a stream that starts with a BinaryVersion header. The rest is
 * parsed as protobuf only when that version is compatible, and the stream is closed afterwards
 * either way.
 */
package metadata.version

import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite

fun InputStream.readPackageFragment(): Pair<ProtoBuf.PackageFragment?, BinaryVersion> {
    use {
        val version = BinaryVersion.read(this)
        val packageFragment =
            if (version.isCompatibleWithCurrent()) {
                val extensionRegistry = ExtensionRegistryLite.d()
                ProtoExtensions.register(extensionRegistry)
                // Parsing picks up at the first byte after the version header, using the registry
                // that ProtoExtensions.register has just filled.
                ProtoBuf.PackageFragment.parseFrom(this, extensionRegistry)
            } else null
        // The version is returned even when the fragment is null, so callers can tell an
        // incompatible input apart from a parsed one.
        return packageFragment to version
    }
}
