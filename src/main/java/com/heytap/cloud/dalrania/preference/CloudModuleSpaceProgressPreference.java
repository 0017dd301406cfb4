/*
 * Preference row that shows a module's cloud space as a usage chart plus chips for used space and
 * recycle-bin space. updateSpaceInfo copies figures from a ModuleDetailUiState into fields and
 * builds the chart segments. onBindViewHolder later pushes those fields into the row's views.
 * updateSpaceInfo must run before binding, or the chart gets a total of 0 and no segments and the
 * chips get null text.
 */
package com.heytap.cloud.dalrania.preference;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.chip.COUIChip;
import com.garberex.appcompat.chip.COUIChipGroup;
import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.R;
import com.heytap.cloud.dalrania.model.ModuleSupportType;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.homepage.model.HomeModuleSpaceEntity;
import com.heytap.cloud.homepage.widget.DalraNiaUsedChartView;

import java.util.ArrayList;
import java.util.List;

import ui.state.ModuleDetailUiState;

public class CloudModuleSpaceProgressPreference extends COUIPreference {
    /**
     * The fields below are written only by updateSpaceInfo and read only by onBindViewHolder.
     */
    private long totalSize;
    private String usedSpaceText;
    private String recycleText;
    private boolean showRecycleStation;
    private boolean showUsedData;

    private List<HomeModuleSpaceEntity> entityList = new ArrayList<>();


    public CloudModuleSpaceProgressPreference(Context context) {
        super(context);
        // Not persisted, so nothing is written to SharedPreferences for this row.
        this.setPersistent(false);
        this.setLayoutResource(2131492951);
    }

    public void updateSpaceInfo(ModuleDetailUiState resetData) {
        totalSize = resetData.getTotalSize();
        // 云盘显示实际使用量（排除回收站）
        long alterDisplayUsed = resetData.getUsedSize() - resetData.getRecycleSize();

        // For example, used 10 GB with 3 GB in recycle gives a used chip of 7 GB, while the
        // recycle chip below shows 3 GB.
        usedSpaceText = getContext().getString(resetData.getModuleType().getUsedSpaceResId(), UnitConversionUtils.formatSize(alterDisplayUsed));
        recycleText = getContext().getString(2131822007,
                UnitConversionUtils.formatSize(resetData.getRecycleSize()));

        showRecycleStation = resetData.getModuleType().isShowRecycleStation();
        showUsedData = resetData.getModuleType().isShowUsedData();

        // A fresh list on each update, so the list handed to the chart at the previous bind is
        // left unchanged.
        entityList = new ArrayList<>();
        long usedSize = resetData.getUsedSize();
        // The test uses the raw used size, so a used size equal to the recycle size still adds a
        // zero-sized segment for modules other than gallery.
        if (usedSize > 0) {
            HomeModuleSpaceEntity entity =
                    new HomeModuleSpaceEntity();
            entity.colorRes = 2131100515;
            // Gallery's segment is the full used size, while other modules subtract recycle. For
            // example, used 10 and recycle 3 give segments 10 and 3 for gallery, and 7 and 3
            // otherwise.
            if (resetData.getModuleType() == ModuleSupportType.GALLERY) {
                entity.mSpaceSize = usedSize;
            } else {
                entity.mSpaceSize = alterDisplayUsed;
            }
            entityList.add(entity);
        }

        // Adds the recycle segment only when there is recycle space and the module type shows the
        // recycle station, the same flag that controls the recycle chip.
        if (resetData.getRecycleSize() > 0 && showRecycleStation) {
            HomeModuleSpaceEntity recycleEntity =
                    new HomeModuleSpaceEntity();
            recycleEntity.colorRes = 2131099854;
            recycleEntity.mSpaceSize = resetData.getRecycleSize();
            entityList.add(recycleEntity);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // super is not called, so title, icon and summary are set here. Each findViewById result
        // is used without a null check, so the layout must contain every id.
        final TextView title = (TextView) holder.findViewById(android.R.id.title);
        title.setText(getTitle());
        final ImageView icon = (ImageView) holder.findViewById(android.R.id.icon);
        icon.setImageDrawable(getIcon());
        final TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        summary.setText(getSummary());

        final DalraNiaUsedChartView chart = (DalraNiaUsedChartView) holder.findViewById(R.id.space_chart);
        chart.setTotalSize(totalSize);
        chart.setShowItemSpace(true);
        chart.setEntityList(entityList,false);

        final COUIChip usedChip = (COUIChip) holder.findViewById(R.id.chip_used_space);
        usedChip.setVisibility(showUsedData ? View.VISIBLE : View.GONE);
        usedChip.setText(usedSpaceText);

        final COUIChip recycleChip = (COUIChip) holder.findViewById(R.id.chip_recycle_station);
        recycleChip.setVisibility(showRecycleStation ? View.VISIBLE : View.GONE);
        recycleChip.setText(recycleText);

        final COUIChipGroup chipGroup =
                (COUIChipGroup) holder.findViewById(R.id.chip_group_space_used);
        // The group is hidden only when both chips are hidden.
        if (showUsedData || showRecycleStation) {
            chipGroup.setVisibility(View.VISIBLE);
        } else {
            chipGroup.setVisibility(View.GONE);
        }
    }

}
