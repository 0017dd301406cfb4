/*
 * Runs only the external-state check.
 */
package com.heytap.cloud.backuprestore.core.checker

import backup.checker.ExternalStateCheck

class SimpleChecker(private val manual: Boolean) : CheckImpl() {

    init {
        checkList.add(ExternalStateCheck())
    }
}
