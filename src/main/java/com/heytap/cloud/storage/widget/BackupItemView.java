/*
 * Row view that inflates its layout into itself and shows a backup time and a status line from a
 * BackUpItemInfo.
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

import app.support.AppContextHolder;

public class BackupItemView extends LinearLayout {
    private TextView backUpTimeView;
    private TextView statusView;

    public BackupItemView(Context context) {
        this(context, null);
    }

    public BackupItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    /**
     * Both constructors call this before any setData.
     */
    public void inflateViews() {
        View rootView =
                LayoutInflater.from(getContext()).inflate(R.layout.backup_backup_item_layout, this, true);
        backUpTimeView = rootView.findViewById(R.id.backup_detail_item_name_tv);
        statusView = rootView.findViewById(R.id.backup_detail_item_count_tv);
    }

    public void setData(BackUpInfo.BackUpItemInfo backUpItemInfo) {
        backUpTimeView.setText(backUpItemInfo.getBackUpTime());
        // An old-version item shows a fixed error string instead of its own status, resolved
        // through AppContextHolder.appContext rather than this view's context; otherwise the value
        // from isAutoBackup is shown as the status text.
        if (backUpItemInfo.isOldVersion()) {
            statusView.setText(
                    AppContextHolder.appContext.getString(R.string.backup_list_old_version_error));
        } else {
            statusView.setText(backUpItemInfo.isAutoBackup());
        }
    }
}
