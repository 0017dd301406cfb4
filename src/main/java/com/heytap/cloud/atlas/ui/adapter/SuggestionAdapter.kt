/*
 * Backs a text field's drop-down. The field asks getFilter for the single Filter. Its
 * performFiltering queries the contacts provider for the trimmed text, and its publishResults
 * replaces the adapter's rows with the result. Under the platform Filter's contract, the filtering
 * runs off the main thread and the publishing runs on it.
 */
package com.heytap.cloud.atlas.ui.adapter

import android.Manifest
import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import android.text.util.Rfc822Token
import android.widget.ArrayAdapter
import android.widget.Filter
import com.heytap.cloud.commonbase.utils.PermissionHelper

/**
 * The drop-down of the invite page's recipient field: the phone's contacts whose name or number matches the
 * recipient being typed, each as "Name" <number>; none without the contacts permission.
 */
class SuggestionAdapter(context: Context) :
    ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, ArrayList()) {

    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Null or blank input skips the query and gives no suggestions; trimming means "  ab "
            // searches for "ab".
            val found = if (constraint.isNullOrBlank()) emptyList() else query(constraint.toString().trim())
            return FilterResults().apply {
                values = found
                count = found.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Stops clear and addAll from each sending its own notification; the single
            // notifyDataSetChanged at the end redraws once and turns notifying back on.
            setNotifyOnChange(false)
            clear()
            (results?.values as? List<String>)?.let { addAll(it) }
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter = filter

    private fun query(text: String): List<String> {
        // Without READ_CONTACTS the provider is never queried, and the drop-down stays empty.
        if (!PermissionHelper.hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
            return emptyList()
        }
        // Uri.encode keeps the typed text a single path segment, so a "/" or a space cannot split
        // the filter URI.
        val uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(text))
        val columns = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
        val found = ArrayList<String>()
        // A null cursor leaves the list empty, and use closes the cursor even if reading a row
        // throws.
        context.contentResolver.query(uri, columns, null, null, null)?.use { c ->
            while (c.moveToNext() && found.size < MAX_SUGGESTIONS) {
                found.add(Rfc822Token(c.getString(0), c.getString(1), null).toString())
            }
        }
        return found
    }

    private companion object {
        const val MAX_SUGGESTIONS = 20
    }
}
