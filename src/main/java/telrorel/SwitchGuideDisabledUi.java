/*
 * Variant the factory returns when the bundle has no setting value and isDarkModeEnabled is false.
 * It uses a different title resource, leaves the dialog window alone and hides the privacy part.
 * Its content text is fixed, and the switch state is passed on separately.
 */
package telrorel;

import android.app.Dialog;

import app.context.GlobalContext;

import com.heytap.cloud.switchguide.fragment.PeldaVanGuidePreferenceFragment;
import com.heytap.cloud.switchguide.preference.PeldaVanGuideSpannablePreference;
import com.heytap.cloud.ui.utils.ResourceUtils;

public class SwitchGuideDisabledUi implements SwitchGuideUi {

    @Override
    public String formatTitle(String dialogTitles) {
        return GlobalContext.getContext().getString(2131821408, dialogTitles);
    }

    @Override
    public void applyDialogStyle(Dialog alertDialog) {

    }

    @Override
    public void updatePreference(PeldaVanGuideSpannablePreference preference) {
        if (preference != null) {
            preference.setShowPrivacy(false);
        }
    }

    @Override
    public void notifyContent(boolean enabled, PeldaVanGuidePreferenceFragment.ContentListener contentListener) {
        if (contentListener == null) {
            return;
        }

        // The content is set before the enable state, and both calls happen for either value of
        // enabled.
        contentListener.onContentChange(ResourceUtils.getString(2131822584), ResourceUtils.getString(2131821118));
        contentListener.onContentEnable(enabled);
    }
}
