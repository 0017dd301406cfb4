package app.account

import app.cloud.interceptor.AccountSession

/**
 * Holds the account provider.
 */
object AccountProviderHolder {
    var accountProvider: AccountSession? = null
}
