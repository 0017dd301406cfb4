/*
 * Wraps a response body so that every read is capped at 8 KiB, counted by the detector and paced
 * to the download bound by the manager. Type and length come straight from the wrapped body.
 */
package com.heytap.okhttp.extension.speed

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/** A response body whose reads are counted and paced to the download bound. */
class SpeedLimitedResponseBody(
    private val body: ResponseBody,
    private val speedDetector: SpeedDetector,
    private val speedManager: SpeedManager
) : ResponseBody() {
    /**
     * Lazy so the wrapper is built once, and every source() call returns the same buffered source
     * over one wrapped stream.
     */
    private val paced: BufferedSource by lazy {
        object : ForwardingSource(body.source()) {
            override fun read(sink: Buffer, byteCount: Long): Long {
                val n = super.read(sink, minOf(byteCount, 8 * 1024L))
                // End of stream returns -1 and a read may return 0; neither is counted nor paced.
                if (n > 0) {
                    speedDetector.onDown(n)
                    speedManager.pace(false, n)
                }
                return n
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun source(): BufferedSource = paced
}
