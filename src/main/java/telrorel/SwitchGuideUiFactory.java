/*
 * Picks a SwitchGuideUi from the arguments bundle. Order matters: a non-empty
 * key_cloud_switch_setting value wins over the isDarkModeEnabled check.
 */
package telrorel;

import android.os.Bundle;
import android.text.TextUtils;

import app.context.GlobalContext;

import com.heytap.cloud.commonbase.utils.BootGuideUtil;

/**
 * Ui创建类
 * 不同状态下弹窗显示不同
 */
public class SwitchGuideUiFactory {

    /**
     * 创建不同Ui
     *
     * @param args args
     * @return SwitchGuideUi
     */
    public static SwitchGuideUi createUi(Bundle args) {
        // A null args bundle behaves like a missing or empty value.
        String defaultValue = args != null ? args.getString("key_cloud_switch_setting") : null;
        if (!TextUtils.isEmpty(defaultValue)) {
            return new SwitchGuideEnabledUi();
        } else if (isDarkModeEnabled()) {
            return new SwitchGuideDefaultUi();
        }

        return new SwitchGuideDisabledUi();
    }

    /**
     * Returns BootGuideUtil.isNotProvisioned for the global application context.
     */
    private static boolean isDarkModeEnabled() {
        return BootGuideUtil.isNotProvisioned(GlobalContext.getContext());
    }
}
