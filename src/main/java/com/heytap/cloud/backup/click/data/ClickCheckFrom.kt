/*
 * Enumerates where a click check comes from, each with an integer code.
 */
package com.heytap.cloud.backup.click.data

enum class ClickCheckFrom(val value: Int) {
    FROM_MANUAL_BACKUP(1),
    FROM_RESTORE(2),
    FROM_CANCEL(3);
}
