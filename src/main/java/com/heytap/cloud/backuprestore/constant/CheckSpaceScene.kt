/*
 * Names the scenes in which storage space is checked, and each constant carries a string identical
 * to its own name.
 */
package com.heytap.cloud.backuprestore.constant

enum class CheckSpaceScene constructor(val scene: String) {
    PRE_BACKUP_SPACE_CHECK("PRE_BACKUP_SPACE_CHECK"),
    PRE_SPACE_LESS_THAN_1MB("PRE_SPACE_LESS_THAN_1MB"),
    SPACE_LESS_THAN_1MB("SPACE_LESS_THAN_1MB"),
    NOT_ENOUGH_SPACE("NOT_ENOUGH_SPACE"),
    CONTINUE_BACKUP_SPACE_CHECK("CONTINUE_BACKUP_SPACE_CHECK");
}
