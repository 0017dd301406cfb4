/*
 * Header view that inflates its layout into itself and shows a device model, total space and an
 * optional message from a BackUpsHeadInfo.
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

public class BackupHeadView extends LinearLayout {
    private TextView deviceModelView;
    private TextView totalSpaceView;
    private TextView msgView;

    public BackupHeadView(Context context) {
        this(context, null);
    }

    public BackupHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    /**
     * Runs from both constructors, so setData can use the views at once.
     */
    public void inflateViews() {
        View rootView =
                LayoutInflater.from(getContext()).inflate(R.layout.backup_backup_head_layout, this, true);
        deviceModelView = rootView.findViewById(R.id.backup_model_name_tv);
        totalSpaceView = rootView.findViewById(R.id.backup_total_tv);
        msgView = rootView.findViewById(R.id.backup_simple_tv);
    }

    public void setData(BackUpInfo.BackUpsHeadInfo headInfo) {
        deviceModelView.setText(headInfo.getDeviceModel());
        totalSpaceView.setText(headInfo.getTotalSpace());
        // The message view's text comes from the layout and only its visibility changes; GONE when
        // isShowMsg is false, so it takes no space.
        msgView.setVisibility(headInfo.isShowMsg() ? VISIBLE : GONE);
    }
}
