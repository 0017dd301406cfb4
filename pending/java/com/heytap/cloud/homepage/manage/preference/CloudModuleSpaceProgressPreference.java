/*
 * Preference row that draws one module's cloud space as a segmented chart, with chips for the used
 * size and the recycle-bin size. updateSpaceInfo reads a ModuleSpaceState, formats the chip texts
 * and builds the chart segments into fields. onBindViewHolder later pushes those fields into the
 * layout views. Nothing here calls notifyChanged, so new data appears only when the row is next
 * bound.
 */
package com.heytap.cloud.homepage.manage.preference;

import com.heytap.cloud.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.chip.COUIChip;
import com.garberex.appcompat.chip.COUIChipGroup;
import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.commonbase.utils.ByteSizeFormatter;
import com.heytap.cloud.homepage.manage.model.ModuleSupportType;
import com.heytap.cloud.homepage.model.HomeModuleSpaceEntity;
import com.heytap.cloud.homepage.widget.DalraNiaUsedChartView;

import ig.ModuleSpaceState;

import java.util.ArrayList;
import java.util.List;

public class CloudModuleSpaceProgressPreference extends COUIPreference {
    private boolean showRecycleStation;
    private boolean showUsedData;
    private List<HomeModuleSpaceEntity> spaceEntities = new ArrayList<>();
    private String recycleText;
    private long totalSize;
    private String usedText;

    public CloudModuleSpaceProgressPreference(Context context) {
        super(context);
        // The row holds display data only, so nothing is written to shared preferences.
        setPersistent(false);
        setLayoutResource(R.layout.layout_module_space_progress);
    }

    public void updateSpaceInfo(ModuleSpaceState moduleSpaceState) {
        totalSize = moduleSpaceState.getTotalSize();
        // Used size excludes the recycle bin: with 500 used and 200 in the bin, the used chip
        // shows 300.
        long used = moduleSpaceState.getUsedSize() - moduleSpaceState.getRecycleSize();
        usedText = getContext().getString(moduleSpaceState.getModuleType().getUsedSpaceResId(), ByteSizeFormatter.format(used));
        recycleText = getContext().getString(R.string.cs_recycle_bin, ByteSizeFormatter.format(moduleSpaceState.getRecycleSize()));
        showRecycleStation = moduleSpaceState.getModuleType().isShowRecycleStation();
        showUsedData = moduleSpaceState.getModuleType().isShowUsedData();
        List<HomeModuleSpaceEntity> entities = new ArrayList<>();
        long totalUsed = moduleSpaceState.getUsedSize();
        // Segments are added only for positive sizes, so a module with nothing stored yields an
        // empty segment list.
        if (totalUsed > 0) {
            HomeModuleSpaceEntity entity = new HomeModuleSpaceEntity();
            entity.colorRes = R.color.os_color_blue_500;
            // 相册的已用空间包含回收站部分
            if (moduleSpaceState.getModuleType() == ModuleSupportType.GALLERY) {
                // With 500 used and 200 in the bin, the gallery segment is 500 while other modules
                // get 300; the gallery also hides the recycle segment, so its bin size appears
                // only inside this one.
                entity.mSpaceSize = totalUsed;
            } else {
                entity.mSpaceSize = used;
            }
            entities.add(entity);
        }
        long recycleUsed = moduleSpaceState.getRecycleSize();
        // The orange bin segment needs both a non-empty bin and a module that shows the recycle
        // station.
        if (recycleUsed > 0 && showRecycleStation) {
            HomeModuleSpaceEntity entity = new HomeModuleSpaceEntity();
            entity.colorRes = R.color.os_color_deep_orange_400;
            entity.mSpaceSize = moduleSpaceState.getRecycleSize();
            entities.add(entity);

        }
        // Each call builds a fresh list and replaces the old one rather than appending to it.
        this.spaceEntities = entities;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        titleView.setText(getTitle());
        ImageView iconView = (ImageView) holder.findViewById(android.R.id.icon);
        iconView.setImageDrawable(getIcon());
        TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
        summaryView.setText(getSummary());

        // The chart receives totalSize and the segment list from updateSpaceInfo; if that has not
        // run yet, totalSize is 0 and the list is empty.
        DalraNiaUsedChartView chartView = (DalraNiaUsedChartView) holder.findViewById(R.id.chartView);
        chartView.setTotalSize(totalSize);
        chartView.setShowItemSpace(true);
        chartView.setSpaceData(spaceEntities, false);

        COUIChip usedChip = (COUIChip) holder.findViewById(R.id.useData);
        usedChip.setVisibility( showUsedData ? View.VISIBLE : View.GONE);
        usedChip.setText(usedText);
        COUIChip recycleChip = (COUIChip) holder.findViewById(R.id.recycleChipData);
        recycleChip.setVisibility(showRecycleStation ? View.VISIBLE : View.GONE);
        recycleChip.setText(recycleText);

        COUIChipGroup chipGroup = (COUIChipGroup) holder.findViewById(R.id.chipGroup);
        // The group collapses when both chips are hidden, as for the gallery, where both flags are
        // false.
        if (showUsedData || showRecycleStation) {
            chipGroup.setVisibility(View.VISIBLE);
        } else {
            chipGroup.setVisibility(View.GONE);
        }

    }
}
