/*
 * Night-mode helpers: isNightMode masks the configuration uiMode with UI_MODE_NIGHT_MASK and
 * compares the result with UI_MODE_NIGHT_YES, and setForceDarkAllowed acts only on Android Q and
 * later, doing nothing on earlier versions.
 */
package ui.darkmode;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

public class DarkModeUtils {


    /**
     * 判断是否切换到黑暗模式
     *
     * @return 是true 否false
     */
    public static boolean isNightMode(Context context) {
        return Configuration.UI_MODE_NIGHT_YES == (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    /**
     * 设置view是否在暗黑模式下强制反色
     */
    public static void setForceDarkAllowed(View view, boolean isForceDarkAllowed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(isForceDarkAllowed);
        }
    }
}
