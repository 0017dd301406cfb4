/*
 * List row that inflates its layout into itself and binds an icon, a module name and an optional
 * count from a BackUpDetailItemInfo.
 */
package com.heytap.cloud.storage.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.heytap.cloud.R;
import com.heytap.cloud.model.BackUpInfo;

public class BackupDetailItemView extends LinearLayout {
    private ImageView iconView;
    private TextView moduleNameView;
    private TextView countView;

    public BackupDetailItemView(Context context) {
        this(context, null);
    }

    public BackupDetailItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    /**
     * Called from both constructors; attachToRoot adds the inflated layout to this view, and the
     * three views are taken from it.
     */
    public void inflateViews() {
        View rootView =
                LayoutInflater.from(getContext()).inflate(R.layout.backup_detail_item_layout, this, true);
        iconView = rootView.findViewById(R.id.backup_detail_item_icon_iv);
        moduleNameView = rootView.findViewById(R.id.backup_detail_item_name_tv);
        countView = rootView.findViewById(R.id.backup_detail_item_count_tv);
    }

    public void setData(BackUpInfo.BackUpDetailItemInfo backUpDetailItemInfo) {
        moduleNameView.setText(backUpDetailItemInfo.getModuleName());
        iconView.setImageDrawable(backUpDetailItemInfo.getIcon());
        // TextUtils.isEmpty treats null and "" alike, so a missing count hides the view and frees
        // its space, while a count such as "12" shows it. Both branches set visibility, so a
        // reused row never keeps the previous state.
        if (TextUtils.isEmpty(backUpDetailItemInfo.getCount())) {
            countView.setVisibility(GONE);
        } else {
            countView.setVisibility(VISIBLE);
            countView.setText(backUpDetailItemInfo.getCount());
        }
    }
}
