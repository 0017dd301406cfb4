package privacy;

/**
 * Answer of a privacy step's check: true when the step applies and its dialog must be shown.
 */
public interface PrivacyStepListener {
    void onResult(boolean success);
}
