/*
 * Receives an UpgradeContext through setListener; what is done with it is left to implementations.
 */
package upgrade;

import com.heytap.upgrade.UpgradeContext;

public interface UpgradeObserver {
    void setListener(UpgradeContext upgradeContext);
}
