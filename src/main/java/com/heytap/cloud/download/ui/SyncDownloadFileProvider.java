/*
 * Registers a FileProvider subclass with no behavior of its own.
 */
package com.heytap.cloud.download.ui;

import androidx.core.content.FileProvider;

public class SyncDownloadFileProvider extends FileProvider {
    public SyncDownloadFileProvider() {
    }
}
