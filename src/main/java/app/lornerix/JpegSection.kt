package app.lornerix

/** One JPEG marker segment: the marker byte and the segment's payload (without marker and length). */
class JpegSection(val marker: Int, val bytes: ByteArray)
