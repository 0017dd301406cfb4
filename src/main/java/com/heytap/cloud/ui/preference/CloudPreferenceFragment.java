/*
 * Preference fragment base that builds its own list view: onCreateRecyclerView inflates a COUI
 * recycler from getRecyclerLayoutId, or uses the parent's when isCustomRecyclerEnabled returns
 * false, and then turns off both scrollbars. After the view exists the list gets gesture setup.
 * Its parent-child hierarchy flag is set from whether the activity is embedded, both in
 * onCreateView and again on every configuration change.
 */
package com.heytap.cloud.ui.preference;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.grid.COUIPercentWidthListView;
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;
import com.garberex.appcompat.preference.COUIPreferenceFragment;
import com.heytap.cloud.commonbase.utils.BootGuideUtil;
import com.heytap.cloud.ui.utils.GestureUtils;

import ui.darkmode.DarkModeUtils;

public class CloudPreferenceFragment extends COUIPreferenceFragment {

    /**
     * Subclasses return false to keep the recycler view the parent fragment creates.
     */
    protected boolean isCustomRecyclerEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gesture setup waits for onViewCreated so both the activity and the list exist.
        GestureUtils.configureGestures(requireActivity(),
                getListView());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputed here so the flag follows the embedding state reported after the change.
        applyParentChildHierarchy(getActivity(), getListView());
    }

    /**
     * Overridable layout id; the root of that layout must be a COUIRecyclerView or the cast below
     * fails.
     */
    public int getRecyclerLayoutId() {
        return 2131492959;
    }

    private RecyclerView createCustomRecyclerView(
            LayoutInflater inflater,
            ViewGroup parent,
            Bundle savedInstanceState
    ) {
        COUIRecyclerView recyclerView = (COUIRecyclerView) inflater.inflate(getRecyclerLayoutId(), parent, false);
        if (recyclerView != null) {
            recyclerView.setEnablePointerDownAction(false);
            recyclerView.setLayoutManager(onCreateLayoutManager());
            DarkModeUtils.setForceDarkAllowed(recyclerView, false);
        }

        return recyclerView;
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView;
        if (isCustomRecyclerEnabled()) {
            recyclerView = createCustomRecyclerView(inflater, parent, savedInstanceState);
        } else {
            recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        }
        // Scrollbars are hidden for both the custom and the parent-built list.
        if (recyclerView != null) {
            recyclerView.setHorizontalScrollBarEnabled(false);
            recyclerView.setVerticalScrollBarEnabled(false);
        }
        return recyclerView;
    }

    public void applyParentChildHierarchy(Activity activity, View mListView) {
        // Both checks need a non-null activity; with none, or a list of another type, nothing
        // changes.
        if (mListView instanceof COUIPercentWidthRecyclerView && activity != null) {
            boolean isParentChildHierarchy = BootGuideUtil.isActivityEmbedded(activity);
            ((COUIPercentWidthRecyclerView) mListView).setIsParentChildHierarchy(isParentChildHierarchy);
        }
        if (mListView instanceof COUIPercentWidthListView && activity != null) {
            boolean isParentChildHierarchy = BootGuideUtil.isActivityEmbedded(activity);
            ((COUIPercentWidthListView) mListView).setIsParentChildHierarchy(isParentChildHierarchy);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewCreated = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView, which is when the list from onCreateRecyclerView becomes
        // available through getListView.
        applyParentChildHierarchy(getActivity(), getListView());
        return viewCreated;
    }
}
