package utils

import android.content.Context
import android.text.format.Formatter
import app.context.GlobalContext

/** Formats a byte count for display ("1.5 MB"), in the context's locale. */
class FileSizeFormatter(private val context: Context) {

    fun format(byteCount: Long): String = Formatter.formatFileSize(context, byteCount)

    companion object {
        /** The same, with the app's context. */
        fun format(byteCount: Long): String = FileSizeFormatter(GlobalContext.getContext()).format(byteCount)
    }
}
