/*
 * Builds a CREATE INDEX IF NOT EXISTS statement by inserting the names into the text as given,
 * without quoting.
 */
package database.migration

class SqlIndexBuilder {
    companion object {
        fun createIndexSql(indexName: String, tableName: String, indexColumnList: List<String>?): String? {
            // An empty table name yields null instead of SQL.
            if (tableName.isEmpty()) {
                return null
            }
            val sql = StringBuilder()
            sql.append("CREATE INDEX IF NOT EXISTS $indexName ON $tableName")
            // e.g. index i on table t with columns [a, b] gives "CREATE INDEX IF NOT EXISTS i ON
            // t(a, b)". A null or empty list leaves out the parenthesised part entirely.
            if (!indexColumnList.isNullOrEmpty()) {
                sql.append("(")
                indexColumnList.forEachIndexed { index, indexColumn ->
                    if (index == 0) {
                        sql.append(indexColumn)
                    } else {
                        sql.append(", $indexColumn")
                    }
                }
                sql.append(")")
            }
            return sql.toString()
        }
    }
}
