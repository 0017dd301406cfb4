package listener;

import account.AccountState;

/** Told of every login and logout of the cloud account. */
public interface AccountListener {
    void onAccountLoginStatus(AccountState accountState);
}
