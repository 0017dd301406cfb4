/*
 * Header view that inflates a title-and-time layout into itself, makes its background transparent,
 * and offers setters for the two texts.
 */
package com.heytap.cloud.backup.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.cloud.R;

public class BackUpHeadView extends LinearLayout {
    private TextView titleView;
    private TextView timeView;

    public BackUpHeadView(Context context) {
        super(context);
        initView();
    }

    public BackUpHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cloud_zenvevia_detail_layout, this);
        titleView = rootView.findViewById(R.id.id_backup_header_name);
        timeView = rootView.findViewById(R.id.id_backup_header_time);
        // inflate with this as the root returns this view, so the transparent background applies
        // to the header itself.
        rootView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Both setters rely on initView having set the views, which every constructor does.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTvTime(String time) {
        timeView.setText(time);
    }
}
