/*
 * Ensures a path is a directory, creating it when missing and renaming a plain file out of the way
 * first; false means it failed.
 */
package app.backup.util

import java.io.File

object DirectoryUtils {

    fun ensureDirectory(file: File): Boolean{
        if(!file.exists()){
            return file.mkdirs()
        }
        if(file.isDirectory) return true
        if (file.isFile){
            // Appends lastModified to the path, so /a/b modified at 1234 moves to /a/b1234.
            val target = File(file.absolutePath + file.lastModified())
            if (file.renameTo(target)) {
                return file.mkdirs()
            } else {
                BRLog.warn("BRFileUtils", "file.renameTo false, $target")
            }
        }
        return false
    }
}
