/*
 * Mutable holder for a label, a count and a TableIndex array.
 */
package app.model.config

import app.db.annotation.TableIndex

class ItemGroup {
    var items: kotlin.Array<TableIndex> = arrayOf()
    var label: String? = null
    var count = 0
}
