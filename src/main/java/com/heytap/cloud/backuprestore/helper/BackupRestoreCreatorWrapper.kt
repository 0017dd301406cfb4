/*
 * Bundles a ModuleInfoConverter and a TaskCreator so both travel together as one immutable value.
 */
package com.heytap.cloud.backuprestore.helper

import app.backup.module.ModuleInfoConverter
import com.heytap.cloud.backuprestore.helper.taskcreator.TaskCreator

data class BackupRestoreCreatorWrapper(
    val moduleInfoCreator: ModuleInfoConverter,
    val taskCreator: TaskCreator
)
