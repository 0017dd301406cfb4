/*
 * Supplies a module id list and a membership test built on it.
 */
package com.heytap.cloud.backuprestore.module.filter

interface ModuleFilter {
    fun getModuleList(): List<String>

    fun containsModule(module: String): Boolean {
        return getModuleList().contains(module)
    }
}
