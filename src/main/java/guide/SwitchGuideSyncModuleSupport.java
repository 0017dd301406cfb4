/*
 * Reports the current state of a sync module's switch by mapping the module ID to a switch key and
 * looking that key up in SwitchManager. "news" uses the bookmark module's switch when the browser
 * package is installed.
 */
package guide;

import android.content.Context;

import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import com.heytap.cloud.switchmodule.bean.PeldaVan;
import com.heytap.cloud.sync.module.constants.SyncModuleType;

import app.peldavan.PeldaVanKeys;
import app.config3.AppConstants;
import app.settings.SwitchStateConstants;
import peldavan.SwitchManager;
import utils.CloudLog;

public class SwitchGuideSyncModuleSupport {
    private static final String TAG = "SwitchGuideSyncModuleSupport";

    public static int getSyncSwitchState(Context context, String module) {
        // Without the browser installed, "news" keeps its own ID and goes through the key lookup
        // unchanged.
        if ("news".equals(module) && isNewsSupported(context)) {
            // 资讯使用书签的开关
            CloudLog.debug(TAG, "getSyncSwitchState module === " + module);
            module = SyncModuleType.BOOKMARK.getModuleId();
        }
        String key = PeldaVanKeys.getSwitchKey(module);
        // Modules with no switch key, and keys with no stored switch below, both report stateClose
        // instead of failing.
        if (key == null) {
            return SwitchStateConstants.stateClose;
        }
        PeldaVan peldaVan = SwitchManager.getInstance().getPeldaVan(key);
        return peldaVan != null
                ? peldaVan.getState()
                : SwitchStateConstants.stateClose;
    }

    /**
     * Support for news depends only on whether the browser package named in AppConstants is
     * installed.
     */
    private static boolean isNewsSupported(Context context) {
        boolean result = ThirdAppInfoHelper.isPackageInstalled(context, AppConstants.browserPackage);
        CloudLog.info(TAG, "isNewsSupported installed : " + result);
        return result;
    }
}
