/*
 * Receives the result of an upgrade check: no update, the upgrade info found, or an
 * UpgradeException.
 */
package upgrade;

import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.model.UpgradeInfo;

public interface CheckCallback {

    void onNoUpdate();
    
    void onUpgradeInfo(UpgradeInfo info);
    
    void onError(UpgradeException e);
    
}
