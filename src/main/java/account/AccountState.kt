package account

/**
 * The account's login state as the account listeners and the account view model hand it on:
 * whether a user is signed in, and that user's ssoId (empty when signed out).
 */
class AccountState(private val login: Boolean, val ssoId: String) {
    fun isLogin(): Boolean = login

    override fun toString(): String = "AccountState(isLogin=$login)"
}
