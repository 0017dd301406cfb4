/*
 * Declares the decoder contract, whose factory wraps a file path in a file-path source and returns
 * the default implementation.
 */
package app.olive

import com.oplus.gallery.olive_decoder.source.FilePathSourceImpl

interface OliveDecoder {
    fun isValid(): Boolean

    companion object {

        fun create(filePath: String): OliveDecoder {
            return OliveDecoderImpl(FilePathSourceImpl(filePath))
        }

    }
}
