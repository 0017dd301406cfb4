/*
 * Serves OLive data from a file path. openStream returns null while the file is missing, otherwise
 * a new FileInputStream that the caller must close.
 */
package com.oplus.gallery.olive_decoder.source

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class FilePathSourceImpl(private val filePath: String) : OLiveSource {

    private var file: File = File(filePath)

    override fun openStream(): InputStream? {
        if (!file.exists()) {
            return null
        }
        return FileInputStream(filePath)
    }

    private val fileSize by lazy {
        if (!File(filePath).exists()) 0L else File(filePath).length()
    }

}
