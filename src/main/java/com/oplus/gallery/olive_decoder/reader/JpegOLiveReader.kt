/*
 * Reads an OLive source as JPEG. isOLive opens a fresh stream, takes the first XMP section, parses
 * it with LorneRixParser, caches the pair in oliveInfo and answers from its status. jpegSections
 * reads all sections at most once, under a lock.
 */
package com.oplus.gallery.olive_decoder.reader

import app.lornerix.JpegSection
import app.lornerix.JpegSectionReader
import app.lornerix.LorneRixParser
import com.oplus.gallery.olive_decoder.source.OLiveSource
import xmlpath.OLiveStatus
import xmp.XmpMeta

class JpegOLiveReader(readerSource: OLiveSource) : OLiveReader {
    private val source = readerSource
    private var oliveInfo: Pair<XmpMeta?, OLiveStatus?>? = null

    private val jpegSections: List<JpegSection>? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sections: List<JpegSection>? = source.openStream()?.use {
            JpegSectionReader.readSections(it)
        }
        return@lazy sections
    }

    override fun isOLive(): Boolean {
        val section = source.openStream()?.use {
            JpegSectionReader.readXmpSections(it, true, false)
        }?.get(0)

        if (section === null) {
            return false
        }
        val xmp = LorneRixParser.parse(section)
        // Overwritten on each call that finds a section, and set to null when parsing yields
        // nothing.
        oliveInfo = xmp
        return xmp?.second?.isOLive() ?: false
    }
}
