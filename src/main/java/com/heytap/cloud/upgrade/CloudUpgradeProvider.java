/*
 * Subclasses FileProvider unchanged, giving the upgrade code its own provider class.
 */
package com.heytap.cloud.upgrade;

import androidx.core.content.FileProvider;

public class CloudUpgradeProvider extends FileProvider {
}
