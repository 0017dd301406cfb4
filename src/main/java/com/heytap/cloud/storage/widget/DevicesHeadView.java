/*
 * Header view that inflates its layout into itself and shows a title and a total size from a
 * DevicesHeadInfo.
 */
package com.heytap.cloud.storage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.heytap.cloud.R;
import com.heytap.cloud.model.BackUpInfo;

public class DevicesHeadView extends LinearLayout {
    private TextView titleView;
    private TextView totalSizeView;

    public DevicesHeadView(Context context) {
        this(context, null);
    }

    public DevicesHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    /**
     * Runs from both constructors, so the fields are set before any setData call.
     */
    public void inflateViews() {
        View rootView =
                LayoutInflater.from(getContext()).inflate(R.layout.delete_devices_head_layout, this, true);
        ImageView iconView = rootView.findViewById(R.id.backup_detail_item_icon_iv);
        titleView = rootView.findViewById(R.id.backup_detail_item_name_tv);
        totalSizeView = rootView.findViewById(R.id.backup_detail_item_count_tv);
    }

    /**
     * Binds both texts on each call; the layout's other views are left as inflated.
     */
    public void setData(BackUpInfo.DevicesHeadInfo headInfo) {
        titleView.setText(headInfo.getTitle());
        totalSizeView.setText(headInfo.getTotalSize());
    }
}
