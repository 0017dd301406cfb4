package upgrade;

import com.heytap.upgrade.f_2;

public interface UpgradeObserver {
    /**
     * This is the single method, and it receives the upgrade context argument.
     */
    void setListener(f_2 upgradeContext);
}
