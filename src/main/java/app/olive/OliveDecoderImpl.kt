/*
 * Checks whether a source holds an OLive image by passing the source to a JPEG reader and
 * returning that reader's answer.
 */
package app.olive

import com.oplus.gallery.olive_decoder.reader.JpegOLiveReader
import java.util.logging.Logger

class OliveDecoderImpl(
    private val source: com.oplus.gallery.olive_decoder.source.OLiveSource
) : OliveDecoder {

    /**
     * The reader is built once per instance from the constructor's source.
     */
    private val reader : com.oplus.gallery.olive_decoder.reader.OLiveReader = JpegOLiveReader(source)

    private val logger = Logger.getLogger("OLIVE.OLiveDecodeImpl")

    override fun isValid(): Boolean {
        return reader.isOLive()
    }


    companion object {
    }
}
