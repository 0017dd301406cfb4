/*
 * Holds the column names of one index; its empty target list allows it only as an annotation
 * argument, such as DatabaseTable.indices.
 */
package app.db.annotation

@Retention(AnnotationRetention.BINARY)
@Target
annotation class TableIndex(val value: Array<String>)
