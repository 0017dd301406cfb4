/*
 * Wraps a request body so its upload is counted and throttled. writeTo writes the body into a
 * buffered sink over a forwarding sink that cuts each write into pieces of at most 8 KiB; after
 * each piece reaches the real sink, the bytes are reported to the detector and the manager may
 * block until the upload bound allows more.
 */
package com.heytap.okhttp.extension.speed

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/** A request body written in small pieces that are counted and paced to the upload bound. */
class SpeedLimitedRequestBody(
    private val body: RequestBody,
    private val speedDetector: SpeedDetector,
    private val speedManager: SpeedManager
) : RequestBody() {
    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    /**
     * Delegated so a one-shot body is not written twice through this wrapper.
     */
    override fun isOneShot(): Boolean = body.isOneShot()

    override fun writeTo(sink: BufferedSink) {
        val paced = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                var left = byteCount
                while (left > 0) {
                    // Example: a 20 KiB write goes out as 8 KiB, 8 KiB and 4 KiB, with a count and
                    // a pace after each.
                    val n = minOf(left, PIECE)
                    super.write(source, n)
                    speedDetector.onUp(n)
                    speedManager.pace(true, n)
                    left -= n
                }
            }
        }.buffer()
        // The body writes into the buffered wrapper, which hands bytes on to the forwarding sink
        // in chunks.
        body.writeTo(paced)
        // Pushes bytes still held in the wrapper's buffer to the real sink; without it the tail of
        // the body could be left unsent. Emitting rather than closing keeps the real sink open.
        paced.emit()
    }

    private companion object {
        const val PIECE = 8 * 1024L
    }
}
