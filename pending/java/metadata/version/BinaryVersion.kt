/*
 * Represents the version of a binary metadata format. read decodes a big-endian int count followed
 * by that many big-endian ints. Compatibility is judged against the fixed CURRENT_VERSION 1.0.7
 * through BaseVersion's isCompatibleWith.
 */
package metadata.version

import java.io.DataInputStream
import java.io.InputStream
import metadata.base.BaseVersion

class BinaryVersion(vararg numbers: Int) : BaseVersion(*numbers) {

    override fun isCompatibleWithCurrent(): Boolean = isCompatibleWith(CURRENT_VERSION)

    companion object {

        @JvmField
        val CURRENT_VERSION: BinaryVersion = BinaryVersion(1, 0, 7)

        @JvmField
        val EMPTY: BinaryVersion = BinaryVersion()

        fun read(stream: InputStream): BinaryVersion {
            val dis = DataInputStream(stream)
            val length = dis.readInt()
            // A count of zero or less gives an empty version. For example, the ints 3, 1, 0, 7
            // give 1.0.7 and leave the stream just past them.
            val version = (1..length).map { dis.readInt() }.toIntArray()
            return BinaryVersion(*version)
        }
    }
}
