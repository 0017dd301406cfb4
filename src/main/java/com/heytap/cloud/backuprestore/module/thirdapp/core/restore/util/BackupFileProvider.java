/*
 * Subclasses the androidx FileProvider and adds nothing, so all behaviour is inherited unchanged.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.core.restore.util;

import androidx.core.content.FileProvider;

public class BackupFileProvider extends FileProvider {
}
