/*
 * Glide decoder for PNG streams only: handles() sniffs the header with the given parsers and
 * accepts PNG with or without alpha, and decode() hands the stream to Downsampler. Every other
 * format is refused in handles().
 */
package com.heytap.cloud.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import utils.CloudLog
import java.io.InputStream

/**
 * 支持智能加载的 ResourceDecoder
 * - PNG 图片：由本解码器通过 Downsampler 解码
 * - 其他格式：不处理
 */
class SmartBitmapDecoder(
    private val downsampler: Downsampler,
    private val imageHeaderParsers: List<ImageHeaderParser>,
    private val arrayPool: ArrayPool,
) : ResourceDecoder<InputStream, Bitmap> {

    override fun decode(
        source: InputStream,
        width: Int,
        height: Int,
        options: Options
    ): Resource<Bitmap>? {
        CloudLog.info(
            TAG,
            "decode: START, width=$width, height=$height, source=${source.javaClass.simpleName}"
        )

        // Downsampler needs a resettable stream, so a plain stream is wrapped using the array
        // pool; an existing RecyclableBufferedInputStream is used as is.
        val isAlreadyRecyclable = source is RecyclableBufferedInputStream
        val stream = if (isAlreadyRecyclable) {
            CloudLog.debug(TAG, "decode: source is already RecyclableBufferedInputStream")
            source as RecyclableBufferedInputStream
        } else {
            CloudLog.debug(TAG, "decode: wrapping source with RecyclableBufferedInputStream")
            RecyclableBufferedInputStream(source, arrayPool)
        }

        // The mark allows rewinding within the first 30 MB (31457280 bytes) read during decoding.
        stream.mark(30 * 1024 * 1024)
        CloudLog.debug(TAG, "decode: mark set to 30MB (${30 * 1024 * 1024} bytes)")

        try {
            CloudLog.debug(TAG, "decode: calling downsampler.decode()")
            val resource = downsampler.decode(stream, width, height, options)
            if (resource != null) {
                CloudLog.debug(TAG, "decode: SUCCESS")
                return resource
            } else {
                CloudLog.error(TAG, "decode: result is null")
                return null
            }
        } catch (e: Exception) {
            CloudLog.error(
                TAG,
                "decode: EXCEPTION caught, type=${e.javaClass.simpleName}, message=${e.message}"
            )
            // Failures are logged and rethrown unchanged, so the caller still sees the original
            // exception.
            throw e
        } finally {
            // Only the wrapper created here is released; a stream that arrived already wrapped is
            // left to its owner.
            if (!isAlreadyRecyclable) {
                stream.release()
            }
        }
    }

    override fun handles(
        source: InputStream,
        options: Options
    ): Boolean {
        val startTime = System.nanoTime()
        try {
            val shouldHandle: Boolean
            // Without mark support the header cannot be read and then rewound, so the stream is
            // refused rather than consumed.
            if (!source.markSupported()) {
                shouldHandle = false
                CloudLog.warn(
                    TAG,
                    "handles: source doesn't support mark, skip, cost=${(System.nanoTime() - startTime) / 1000}us"
                )
            } else {
                // reset() returns to this mark so decode() still reads from the start; the 1 MB
                // limit is how far the parsers may read before the mark becomes invalid.
                source.mark(1024 * 1024)
                val imageType = findImageType(source)
                source.reset()
                shouldHandle =
                    imageType == ImageHeaderParser.ImageType.PNG || imageType == ImageHeaderParser.ImageType.PNG_A

                val cost = (System.nanoTime() - startTime) / 1000
                CloudLog.debug(
                    TAG,
                    "handles: imageType=$imageType, shouldHandle=$shouldHandle, cost=${cost}us (${
                        String.format(
                            "%.2f",
                            cost / 1000.0
                        )
                    }ms)"
                )

            }
            return shouldHandle
        } catch (e: Exception) {
            CloudLog.errorWithThrowable(
                TAG,
                "handles: failed to detect image type, cost=${(System.nanoTime() - startTime) / 1000}us",
                e
            )
            // Any detection error, including a failed reset, makes the decoder decline the stream.
            return false
        }
    }

    private fun findImageType(source: InputStream): ImageHeaderParser.ImageType {
        // Parsers are tried in list order and the first non-UNKNOWN answer wins; this loop does
        // not rewind the stream between parsers.
        for (parser in imageHeaderParsers) {
            val type = parser.getType(source)
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN
    }

    companion object {
        private const val TAG = "SmartBitmapDecoder"
    }
}
