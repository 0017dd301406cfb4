/*
 * Joins both holder interfaces, so one item yields card info and main state.
 */
package backup.model

interface BackupItem: BackupBeanHolder, BackupInfoHolder
