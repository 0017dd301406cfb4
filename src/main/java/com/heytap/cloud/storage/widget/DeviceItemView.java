/*
 * Row view for one device: it inflates its layout into itself and shows the model, total space and
 * a current-device marker from a DeviceItemInfo.
 */
package com.heytap.cloud.storage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.heytap.cloud.R;
import com.heytap.cloud.model.BackUpInfo;

public class DeviceItemView extends LinearLayout {
    private TextView deviceModelView;
    private TextView totalSpaceView;
    private TextView curDeviceView;

    public DeviceItemView(Context context) {
        this(context, null);
    }

    public DeviceItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    /**
     * Called from both constructors; the layout is attached to this view, so the lookups search
     * its own children.
     */
    public void inflateViews() {
        View rootView =
                LayoutInflater.from(getContext()).inflate(R.layout.delete_devices_item_layout, this, true);
        deviceModelView = rootView.findViewById(R.id.backup_detail_item_name_tv);
        totalSpaceView = rootView.findViewById(R.id.backup_detail_item_count_tv);
        curDeviceView = rootView.findViewById(R.id.device_cur_name_tv);
    }

    public void setData(BackUpInfo.DeviceItemInfo deviceItemInfo) {
        // The marker's text is fixed by the layout and only its visibility changes; GONE for other
        // devices removes it from the row's layout.
        curDeviceView.setVisibility(deviceItemInfo.isCurDevice() ? VISIBLE : GONE);
        deviceModelView.setText(deviceItemInfo.getDeviceModel());
        totalSpaceView.setText(deviceItemInfo.getTotalSpace());
    }
}
