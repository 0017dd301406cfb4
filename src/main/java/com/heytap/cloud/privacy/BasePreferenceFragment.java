/*
 * Preference fragment that inflates an XML screen given at construction and then lets its host
 * activity wire up the preferences. With the no-argument constructor the id stays -1 and the
 * activity null, so no preferences are loaded and only an error is logged.
 */
package com.heytap.cloud.privacy;

import com.heytap.cloud.R;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloud.commonbase.utils.DisplayUtils;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.utils.FlexibleWindowHelper;
import com.heytap.cloud.ui.utils.ResourceUtils;

/**
 * @deprecated 10.9 版本废弃，请使用 {@link CloudPreferenceFragment} 替代
 */
@Deprecated(since = "10.9 版本废弃，请使用 CloudPreferenceFragment 替代")
public class BasePreferenceFragment extends CloudPreferenceFragment {

    /**
     * -1 marks that no preference resource was supplied.
     */
    private int preferenceResId = -1;

    private BaseSupportPreferenceActivity supportActivity;

    public BasePreferenceFragment() {
    }

    public BasePreferenceFragment(int preferenceResId, BaseSupportPreferenceActivity supportActivity) {
        this.preferenceResId = preferenceResId;
        this.supportActivity = supportActivity;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        if (preferenceResId != -1 && supportActivity != null) {
            setPreferencesFromResource(preferenceResId, str);
            // Runs after inflation so the host can look up the freshly inflated preferences.
            supportActivity.setupPreferences();
            return;
        }
        Log.e("BasePreferenceFragment", "null BasePreferenceFragment layout id resource");
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        if (recyclerView != null) {
            // A null item animator turns off change animations in the list.
            recyclerView.setItemAnimator(null);

            // The background is overridden only for flexible windows in dark mode; otherwise the
            // default stays.
            if (FlexibleWindowHelper.isFlexibleActivity(getResources().getConfiguration()) && DisplayUtils.isDarkMode()) {
                recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.support_preference_recycler_view_bg_color_selector));
            }
        }
        return recyclerView;
    }

}
