/*
 * Shows a collapsible list of cloud app entries and passes taps on jumpable entries to a listener.
 * init inflates the layout into this view and wires up an adapter and a layout manager. setData
 * feeds the adapter, and the child click handler later reads that same adapter data, so setData
 * and setOnItemClickListener are expected to be called before the user taps. A group tap only
 * flips the expanded flag, changes the list's bottom padding and rotates the arrow icon.
 */
package com.heytap.cloud.homepage.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.NearLinearLayoutManager;

import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.R;
import com.heytap.cloud.homepage.model.UseExpandItemData;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.NearRotateView;
import com.heytap.nearx.uikit.widget.expanded.NearExpandableRecyclerView;

import java.util.List;

import adapter.UseExpandAdapter;

import logging.Logger;

import track.StorageStatsTracker;

/**
 * Cloud service expanded view
 */
public class ExpandJumpView extends ConstraintLayout {
    /**
     * Tracks the open or closed state for padding only. It starts false and is flipped on each
     * group click; it is not read back from the list itself.
     */
    private boolean expanded = false;
    private NearExpandableRecyclerView recyclerView;
    private UseExpandAdapter adapter;
    private ExpandJumpView.OnItemClickListener itemClickListener;

    public ExpandJumpView(Context context) {
        this(context, null);
    }

    public ExpandJumpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

        // Force dark is turned off on API 29 and later, where setForceDarkAllowed exists; older
        // versions skip the call.
        if (Build.VERSION.SDK_INT >= 29) {
            this.setForceDarkAllowed(false);
        }
    }

    private void init() {
        recyclerView = LayoutInflater.from(getContext()).inflate(R.layout.expand_jump, this, true).findViewById(R.id.cloud_storage_recycle);
        adapter = new UseExpandAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new NearLinearLayoutManager(getContext()));
        recyclerView.setOverScrollEnable(true);
        recyclerView.setOnGroupClickListener(new NearExpandableRecyclerView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(NearExpandableRecyclerView parent, View v, int groupPosition, long id) {
                NearRotateView expandIcon = (NearRotateView) v.findViewById(R.id.ic_expand_icon);
                if (expanded) {
                    recyclerView.setPaddingRelative(0, 0, 0, 0);
                    expanded = false;
                } else {
                    // Adds 8 dp of bottom padding while expanded, converted to pixels by
                    // DensityUtils, and removes it again on collapse.
                    recyclerView.setPaddingRelative(0, 0, 0, DensityUtils.dp2px(8.0F));
                    expanded = true;
                }
                if (expandIcon != null) {
                    expandIcon.startRotateAnimation();
                }
                // Returning false leaves the click unconsumed, so the list still carries out its
                // own group handling.
                return false;
            }
        });
        recyclerView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            try {
                // The child is looked up by childPosition alone, in the cloud app summary list. An
                // out-of-range index or missing data throws into the catch, which logs and returns
                // false.
                List<UseExpandItemData.Item> items = adapter.getExpandItemData().getCloudAppSummary();
                UseExpandItemData.Item item = items.get(childPosition);
                // Only items flagged as jumpable notify the listener with their jump URL and
                // record the item name. Returning true marks the click as handled.
                if (item != null && item.getCanJump()) {
                    itemClickListener.onItemClick(v, item.getJumpUrl());
                    StorageStatsTracker.trackItemClick(item.getName());
                    return true;
                }
            } catch (Exception e) {
                Logger.error("ExpandJumpView", "onChildClick error:" + e.getMessage());
            }
            return false;
        });
    }

    public void setData(UseExpandItemData itemData) {
        adapter.setData(itemData);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ExpandJumpView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String skipUrl);
    }

}
