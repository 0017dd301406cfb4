/*
 * Reports an upgrade's start, an Intent delivered during it, and failures as UpgradeException.
 */
package upgrade;

import android.content.Intent;

import com.heytap.upgrade.exception.UpgradeException;

public interface UpgradeCallback2 {

    void onStart();

    void onIntentReceived(Intent intent);

    void onError(UpgradeException e);
}
