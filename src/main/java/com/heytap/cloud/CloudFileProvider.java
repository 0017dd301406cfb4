/*
 * Marks a FileProvider subclass as deprecated and adds no behaviour.
 */
package com.heytap.cloud;

import androidx.core.content.FileProvider;

@Deprecated
public class CloudFileProvider extends FileProvider {

}
