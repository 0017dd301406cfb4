/*
 * Hosts a space-usage combo chart inside a preference row and feeds it a snapshot of quota data.
 * The caller hands a DalraNiaInfo to setSpaceInfo, which ends the loading state and asks the
 * preference framework to rebind. onBindViewHolder then pushes the label, overflow flag, total
 * size and module list into the DalraNiaComboView found in the inflated layout. It also forwards
 * taps on the chart to the preference's click listener.
 */
package com.heytap.clouddisk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;
import com.heytap.nearx.uikit.widget.preference.NearPreference;
import com.nearme.dalnetia.data.ModuleSpaceEntity;

import java.util.ArrayList;

/**
 * Preference row hosting DalraNiaComboView; it counts as loading until setSpaceInfo is first
 * called.
 */
public class CloudMainSpacePreference extends NearPreference {

    /**
     * Last non-null snapshot; while it is null, binding returns before touching the chart.
     */
    private DalraNiaInfo spaceInfo;
    /**
     * Cleared by every setSpaceInfo call, including one with a null argument.
     */
    private boolean loading = true;

    public CloudMainSpacePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CloudMainSpacePreference(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(R.layout.cloud_setting_memory_ui);
    }

    public void setSpaceInfo(DalraNiaInfo spaceInfo) {
        // A null argument keeps the previous snapshot but still ends loading and triggers a
        // rebind.
        if (spaceInfo != null) {
            this.spaceInfo = spaceInfo;
        }
        loading = false;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (spaceInfo == null) {
            return;
        }
        DalraNiaComboView spaceComboView = (DalraNiaComboView) holder.itemView.findViewById(R.id.cloud_elrerel_chart);
        if (spaceComboView == null) {
            return;
        }
        spaceComboView.setSpaceInfo(spaceInfo.spaceLabel);
        spaceComboView.setSpaceOverFlow(spaceInfo.overFlow);
        // A zero total is skipped, so the chart keeps whatever total it already holds.
        if (spaceInfo.totalSize != 0) {
            spaceComboView.setTotalSize(spaceInfo.totalSize);
        }
        spaceComboView.updateModules(spaceInfo.modules, spaceInfo.errorCode, loading);

        // The click listener is looked up at tap time, so a listener registered after binding
        // still receives the tap.
        spaceComboView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preference.OnPreferenceClickListener onPreferenceClickListener = getOnPreferenceClickListener();
                if (onPreferenceClickListener != null) {
                    onPreferenceClickListener.onPreferenceClick(CloudMainSpacePreference.this);
                }
            }
        });
    }

    /**
     * Plain data holder for setSpaceInfo; totalSize reaches DalneTiaSpaceView, which multiplies it
     * by 1024 before dividing each module's mSpaceSize by it.
     */
    public static class DalraNiaInfo {
        public long totalSize;
        public String spaceLabel;
        public ArrayList<ModuleSpaceEntity> modules;
        public boolean overFlow;
        /**
         * The constructor always overwrites this default; a value of 403 selects the token message
         * in DalraNiaComboView.
         */
        public int errorCode = -1;

        public DalraNiaInfo(long totalSize, String spaceLabel, ArrayList<ModuleSpaceEntity> modules, boolean overFlow, int errorCode) {
            super();
            this.totalSize = totalSize;
            this.spaceLabel = spaceLabel;
            this.modules = modules;
            this.overFlow = overFlow;
            this.errorCode = errorCode;
        }
    }
}
