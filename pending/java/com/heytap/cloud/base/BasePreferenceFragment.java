/*
 * Supplies a preference fragment that inflates the preference XML given to its two-argument
 * constructor and then calls back into the owning activity's onPreferencesLoaded. If either value
 * is missing it logs an error and loads nothing. It also adjusts the preference list's
 * RecyclerView: change animations are switched off, and a color resource is set as the background
 * when a configuration check and a network check both pass.
 */
package com.heytap.cloud.base;

import com.heytap.cloud.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.utils.ResourceUtils;

public class BasePreferenceFragment extends CloudPreferenceFragment
{
    /**
     * -1 means no resource was given; the no-argument constructor leaves it at -1, which sends
     * onCreatePreferences to the error branch.
     */
    private int layoutResId = -1;
    private BaseSupportPreferenceActivity activity;
    
    public BasePreferenceFragment()
    {
    }
    
    public BasePreferenceFragment(int layoutResId, BaseSupportPreferenceActivity activity)
    {
        this.layoutResId = layoutResId;
        this.activity = activity;
    }
    
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // Both values must be set, because after inflation the activity is the one that gets
        // notified; otherwise no preferences are loaded at all.
        if (layoutResId != -1 && activity != null)
        {
            setPreferencesFromResource(layoutResId, rootKey);
            // Runs right after the preference tree exists, so from here on the activity can look
            // preferences up by key.
            activity.onPreferencesLoaded();
        }
        else
        {
            a4.Logger.e("BasePreferenceFragment", "null BasePreferenceFragment layout id resource");
        }
    }
    
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState)
    {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        if (recyclerView != null)
        {
            // With a null animator, list changes are applied immediately instead of being
            // animated.
            recyclerView.setItemAnimator(null);
            if (s3.ScreenUtils.checkConfiguration(this.getResources().getConfiguration()) && NetworkUtils.isAvailable())
            {
                recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.color_00000000));
            }
            
        }
        return recyclerView;
    }
}
