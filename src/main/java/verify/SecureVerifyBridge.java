package verify;

import app.callback2.ItemListener;

/**
 * The code book's secure verification as the SMS code dialog drives it: its listeners, asking for
 * and submitting the SMS code, and whether the dialog shows.
 */
public interface SecureVerifyBridge {

    void registerListener(ItemListener listener);

    void unregisterListener(ItemListener listener);

    void requestSmsCode();

    void verifySmsCode(String smsCode);

    void setDialogShowing(boolean showing);
}
