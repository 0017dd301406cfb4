package account.callback;

/**
 * Tells the account layer whether the user has agreed to the privacy terms; until then it makes
 * no network call and drops account broadcasts.
 */
public interface LicenseChecker {
    boolean isPrivacyAgreed();
}
