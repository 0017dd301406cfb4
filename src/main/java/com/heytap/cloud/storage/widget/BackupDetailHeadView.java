/*
 * Header row that inflates a layout into itself and shows a device model and a time from a
 * BackUpDetailHeadInfo.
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

public class BackupDetailHeadView extends LinearLayout {
    private TextView deviceModelView;
    private TextView timeView;

    public BackupDetailHeadView(Context context) {
        this(context, null);
    }

    public BackupDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    /**
     * With attachToRoot true, the layout is added to this view and inflate returns this view, so
     * the lookups search it; a second call would append a second copy.
     */
    public void inflateViews() {
        View rootView =
                LayoutInflater.from(getContext()).inflate(R.layout.backup_detail_head_layout, this, true);
        deviceModelView = rootView.findViewById(R.id.backup_device_name_tv);
        timeView = rootView.findViewById(R.id.backup_time_tv);
    }

    /**
     * Needs inflateViews to have run first, and both constructors call it.
     */
    public void setData(BackUpInfo.BackUpDetailHeadInfo backUpDetailHeadInfo) {
        deviceModelView.setText(backUpDetailHeadInfo.getDeviceModel());
        timeView.setText(backUpDetailHeadInfo.getTime());
    }
}
