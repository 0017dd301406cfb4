/*
 * A class annotation, readable at runtime, that gives a table name, its indices and the version it
 * was added in, which defaults to 1.
 */
package app.db.annotation

@Target(
    AnnotationTarget.CLASS
)
@Retention(
    AnnotationRetention.RUNTIME
)
annotation class DatabaseTable(
    val tableName: String = "",
    val indices: Array<TableIndex> = [],
    val addedVersion: Int = 1
)
