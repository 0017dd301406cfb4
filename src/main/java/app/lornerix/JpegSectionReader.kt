package app.lornerix

import java.io.DataInputStream
import java.io.InputStream

/** Reads the marker segments of a JPEG up to the start of scan. */
object JpegSectionReader {
    private const val MARKER_SOI = 0xD8
    private const val MARKER_SOS = 0xDA
    private const val MARKER_EOI = 0xD9
    private const val MARKER_APP1 = 0xE1
    private const val XMP_HEADER = "http://ns.adobe.com/xap/1.0/\u0000"
    private const val XMP_EXTENSION_HEADER = "http://ns.adobe.com/xmp/extension/\u0000"

    /** All segments before the image data; null when the stream is no JPEG. */
    fun readSections(stream: InputStream): List<JpegSection>? = read(stream) { true }

    /**
     * The APP1 XMP segments (with the extended XMP ones when [withExtension]); [firstOnly] stops at
     * the first. Null when there is none.
     */
    fun readXmpSections(stream: InputStream, firstOnly: Boolean, withExtension: Boolean): List<JpegSection>? {
        val found = ArrayList<JpegSection>()
        read(stream) { section ->
            if (section.marker == MARKER_APP1 && (startsWith(section.bytes, XMP_HEADER) ||
                    (withExtension && startsWith(section.bytes, XMP_EXTENSION_HEADER)))) {
                found.add(section)
                if (firstOnly) return@read false
            }
            true
        }
        return found.ifEmpty { null }
    }

    private fun startsWith(bytes: ByteArray, header: String): Boolean {
        val prefix = header.toByteArray(Charsets.UTF_8)
        return bytes.size >= prefix.size && prefix.indices.all { bytes[it] == prefix[it] }
    }

    private inline fun read(stream: InputStream, onSection: (JpegSection) -> Boolean): List<JpegSection>? {
        val input = DataInputStream(stream)
        if (input.read() != 0xFF || input.read() != MARKER_SOI) return null
        val sections = ArrayList<JpegSection>()
        while (true) {
            var b = input.read()
            if (b < 0) break
            if (b != 0xFF) return sections
            do { b = input.read() } while (b == 0xFF)
            if (b < 0 || b == MARKER_SOS || b == MARKER_EOI) break
            val length = input.readUnsignedShort() - 2
            if (length < 0) break
            val payload = ByteArray(length)
            input.readFully(payload)
            val section = JpegSection(b, payload)
            sections.add(section)
            if (!onSection(section)) break
        }
        return sections
    }
}
