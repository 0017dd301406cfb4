/*
 * One of three SwitchGuideUi variants that SwitchGuideUiFactory chooses between. It formats the
 * dialog title from a string resource that takes dialogTitles as its format argument and hides the
 * dialog window's navigation bar. It also shows the privacy part of the preference and reports
 * content text that depends on the enabled flag.
 */
package telrorel;

import android.app.Dialog;

import app.context.GlobalContext;

import com.heytap.cloud.switchguide.fragment.PeldaVanGuidePreferenceFragment;
import com.heytap.cloud.switchguide.preference.PeldaVanGuideSpannablePreference;
import com.heytap.cloud.ui.utils.ResourceUtils;
import com.heytap.cloud.ui.utils.WindowInsetsUtils;

public class SwitchGuideDefaultUi implements SwitchGuideUi {

    @Override
    public String formatTitle(String dialogTitles) {
        return GlobalContext.getContext().getString(2131821407, dialogTitles);
    }

    @Override
    public void applyDialogStyle(Dialog alertDialog) {
        // getWindow can return null, and then no style is applied.
        if (null != alertDialog.getWindow()) {
            WindowInsetsUtils.setNavigationBarVisible(alertDialog.getWindow(), false);
        }
    }

    @Override
    public void updatePreference(PeldaVanGuideSpannablePreference preference) {
        if (preference != null) {
            preference.setShowPrivacy(true);
        }
    }

    @Override
    public void notifyContent(boolean enabled, PeldaVanGuidePreferenceFragment.ContentListener contentListener) {
        if (contentListener == null) {
            return;
        }

        // Only the first string differs between the branches, and the second is the same resource
        // in both. Unlike the disabled variant, the enabled state is not forwarded to
        // onContentEnable.
        if (enabled) {
            contentListener.onContentChange(ResourceUtils.getString(2131821686), ResourceUtils.getString(2131821895));
        } else {
            contentListener.onContentChange(ResourceUtils.getString(2131821172), ResourceUtils.getString(2131821895));
        }
    }
}
