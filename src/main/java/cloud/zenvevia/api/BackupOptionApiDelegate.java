/*
 * Maps AccountProvider calls onto BackupOptMgr switches: the login state sets the WX_DATA switch,
 * putFlag sets any switch by key, and getToken returns the whole switch list as JSON through
 * GsonUtil.
 */
package cloud.zenvevia.api;

import app.contract.AccountProvider;

import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr;
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey;
import com.heytap.cloud.commonbase.utils.GsonUtil;

public final class BackupOptionApiDelegate implements AccountProvider {
    @Override
    public void setLoginState(boolean isLogin) {
        BackupOptMgr.INSTANCE.setSwitch(BackupSwitchKey.WX_DATA.getKey(), isLogin);
    }

    @Override
    public String getToken() {
        return GsonUtil.toJson2(BackupOptMgr.INSTANCE.loadBackupSwitchList());
    }

    @Override
    public void putFlag(String key, boolean isSwitchOn) {
        BackupOptMgr.INSTANCE.setSwitch(key, isSwitchOn);
    }
}
