/*
 * Holds one process-wide, mutable account session reference that stays null until something
 * assigns it.
 */
package app.account

import app.cloud.interceptor.AccountSession

/**
 * Holds the account provider.
 */
object AccountProviderHolder {
    @JvmField
    val instance: AccountProviderHolder = this

    var accountProvider: AccountSession? = null
}
