/*
 * Contract for readers that report whether their source is OLive.
 */
package com.oplus.gallery.olive_decoder.reader

interface OLiveReader {
    fun isOLive(): Boolean
}
