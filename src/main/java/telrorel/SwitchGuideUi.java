package telrorel;

import android.app.Dialog;

import com.heytap.cloud.switchguide.fragment.PeldaVanGuidePreferenceFragment;
import com.heytap.cloud.switchguide.preference.PeldaVanGuideSpannablePreference;

public interface SwitchGuideUi {

    /**
     * 更新对话框标题样式
     *
     * @param dialogTitles dialogTitles
     * @return String
     */
    String formatTitle(String dialogTitles);

    /**
     * 更新对话框window样式
     *
     * @param alertDialog alertDialog
     */
    void applyDialogStyle(Dialog alertDialog);

    /**
     * 更新Preference的UI样式
     *
     * @param preference preference
     */
    void updatePreference(PeldaVanGuideSpannablePreference preference);

    /**
     * 更新提示语，更新提示语 和 开关状态
     *
     * @param enabled         enabled
     * @param contentListener contentListener
     */
    void notifyContent(boolean enabled, PeldaVanGuidePreferenceFragment.ContentListener contentListener);
}
