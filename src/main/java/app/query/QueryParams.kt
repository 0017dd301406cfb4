/*
 * Bundle of optional SQL query parts with the same names as the SQLiteDatabase.query arguments;
 * isDistinct defaults to false and every other field defaults to null.
 */
package app.query

class QueryParams(
    val isDistinct: Boolean = false,
    val columns: Array<String>? = null,
    val selection: String? = null,
    val selectionArgs: Array<String>? = null,
    val groupBy: String? = null,
    val having: String? = null,
    val orderBy: String? = null,
    val limit: String? = null
)
