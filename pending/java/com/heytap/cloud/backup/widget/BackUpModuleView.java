/*
 * One row of the backup module list. It inflates a layout, shows the module name and an optional
 * item count, and switches between a checkbox, a progress bar, a pause icon and a status view
 * according to the code given to refreshState. For the launcher module, states 3 and 4 also read
 * the names, count and tip of apps that were not restored from BackupSpUtils, then clear those
 * stored values. They show a message area whose check-all link passes the size text and names to
 * an OnTextClickListener. setModuleData should run before refreshState so the launcher check is in
 * place.
 */
package com.heytap.cloud.backup.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.baseutils.BackupSpUtils;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.heytap.nearx.uikit.widget.progress.NearCircleProgressBar;

import dc.DimenUtils;

import logging.Logger;

import app.support.AppContextHolder;

public class BackUpModuleView extends LinearLayout {
    private TextView moduleNameView;
    private TextView countView;

    private TextView completeView;
    private NearCircleProgressBar progressBar;
    private ImageView pauseIcon;
    private NearCheckBox checkBox;
    private LinearLayout appNotExistLayout;
    private TextView msgAppView;
    private TextView checkAllMessageView;
    /**
     * Set by setModuleData. refreshAppNotExist reads or clears the stored app info only when this
     * is true.
     */
    private boolean isLauncherModule;
    private String appNames;
    /**
     * Filled by refreshAppNotExist and read by the check-all click handler together with appNames.
     * It starts empty, so a click does nothing until a count has been read.
     */
    private String sizeText = "";
    private OnTextClickListener textClickListener;

    /**
     * New rows start checked. The click handler forwards only when a listener is set and both the
     * names and the size text are non-empty.
     */
    public BackUpModuleView(Context context) {
        super(context);
        initViews();
        setChecked(true);
        checkAllMessageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textClickListener != null && !TextUtils.isEmpty(appNames) && !TextUtils.isEmpty(sizeText)) {
                    textClickListener.onTextClick(sizeText, appNames);
                }
            }
        });
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.backup_item_view, this);

        moduleNameView = rootView.findViewById(R.id.tv_module);
        countView = rootView.findViewById(R.id.tv_counts);
        completeView = rootView.findViewById(R.id.iv_complete);
        progressBar = rootView.findViewById(R.id.iv_progress);
        pauseIcon = rootView.findViewById(R.id.iv_pause);
        checkBox = rootView.findViewById(R.id.cb_ready);
        appNotExistLayout = rootView.findViewById(R.id.msg_app_not_exist);
        msgAppView = rootView.findViewById(R.id.tv_msg_app);
        checkAllMessageView = rootView.findViewById(R.id.check_all_message);
    }

    /**
     * Reads the stored missing-app data once and then clears all three stored values. A later
     * call, in this row or another, therefore finds them empty and hides the message.
     */
    private void refreshAppNotExist() {
        if (isLauncherModule) {
            appNames = BackupSpUtils.getNotExistAppNames(AppContextHolder.context);
            String errorTip = BackupSpUtils.getNotExistAppTip(AppContextHolder.context);
            String msgAppSize = BackupSpUtils.getNotExistAppCount(AppContextHolder.context);
            if (!TextUtils.isEmpty(msgAppSize)) {
                // The stored count is a decimal string that both selects the plural form and fills
                // its placeholder. For example, "1" gives the singular form with 1.
                int count = Integer.parseInt(msgAppSize);
                sizeText = getResources().getQuantityString(R.plurals.backup_msg_app_size, count, Integer.parseInt(msgAppSize));
            }
            BackupSpUtils.setNotExistAppNames(AppContextHolder.context, "");
            BackupSpUtils.setNotExistAppCount(AppContextHolder.context, "");
            BackupSpUtils.setNotExistAppTip(AppContextHolder.context, "");
            if (TextUtils.isEmpty(appNames)) {
                appNotExistLayout.setVisibility(GONE);
                // With no names the row returns to a fixed height: 65dp when the count line is
                // visible and 52dp otherwise. These match the heights BackUpModuleContainer
                // assigns.
                setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(countView.getVisibility() == VISIBLE ? 65.0F : 52.0F)));
            } else {
                appNotExistLayout.setVisibility(VISIBLE);
                msgAppView.setText(errorTip);
                // getLayout is null until the text view has been laid out, and in that case the
                // check-all link keeps its current visibility. Otherwise the link shows only when
                // line index 2 has ellipsized characters, meaning the tip was cut off there.
                Layout mLyaout = msgAppView.getLayout();
                if (null != mLyaout) {
                    int ellipsisCount = mLyaout.getEllipsisCount(2);
                    checkAllMessageView.setVisibility(ellipsisCount > 0 ? VISIBLE : GONE);
                }
                // Wrap content lets the row grow to include the message area.
                setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Each of the four show methods makes exactly one of checkbox, progress bar, pause icon and
     * status view visible and hides the other three.
     */
    private void showCheckBox() {
        progressBar.setVisibility(GONE);
        completeView.setVisibility(GONE);
        pauseIcon.setVisibility(GONE);
        checkBox.setVisibility(VISIBLE);
    }

    private void showCompleteIcon() {
        progressBar.setVisibility(GONE);
        checkBox.setVisibility(GONE);
        pauseIcon.setVisibility(GONE);
        completeView.setVisibility(VISIBLE);
    }

    private void showPauseIcon() {
        progressBar.setVisibility(GONE);
        completeView.setVisibility(GONE);
        checkBox.setVisibility(GONE);
        pauseIcon.setVisibility(VISIBLE);
    }

    private void showProgress() {
        checkBox.setVisibility(GONE);
        completeView.setVisibility(GONE);
        pauseIcon.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public boolean isModuleChecked() {
        return checkBox.isChecked();
    }

    /**
     * A code outside 0 to 4 matches no case and leaves the row unchanged.
     */
    public void refreshState(int state) {
        Logger.i("BackUpModuleView", "reFreshState = " + state + " mTvModule " + moduleNameView.getText());
        // 0: ready, 1: running, 2: paused, 3: success, 4: failed
        switch (state) {
            case 4:
                refreshAppNotExist();
                showCompleteIcon();
                Drawable errorIcon = ResourceUtil.getDrawable(R.drawable.icon_error);
                // setCompoundDrawables uses the drawable's own bounds, so they are set first to
                // draw the icon at 24dp square to the right of the status text.
                errorIcon.setBounds(0, 0, DimenUtils.dpToPx(24), DimenUtils.dpToPx(24));
                completeView.setCompoundDrawables(null, null, errorIcon, null);
                break;
            case 2:
                showPauseIcon();
                break;
            case 3:
                showCompleteIcon();
                refreshAppNotExist();
                Drawable sucIcon = ResourceUtil.getDrawable(R.drawable.sync_success);
                // Success clears failure text left from an earlier state 4. The status view is
                // already visible here, so the clear takes effect.
                setFialedText("");
                sucIcon.setBounds(0, 0, DimenUtils.dpToPx(24), DimenUtils.dpToPx(24));
                completeView.setCompoundDrawables(null, null, sucIcon, null);
                break;
            case 1:
                showProgress();
                break;
            case 0:
                showCheckBox();
                break;
        }
    }

    public void setChecked(boolean check) {
        checkBox.setChecked(check);
    }

    /**
     * Writes only while the status view is visible, so calls made in states 0 to 2 are ignored.
     */
    public void setFialedText(String text) {
        if (completeView.getVisibility() == VISIBLE) {
            completeView.setText(text);
        }
    }

    public void setModuleData(ModuleItemViewData moduleItemViewData) {
        moduleNameView.setText(moduleItemViewData.moduleName);
        // The launcher is detected by comparing the display name with a localized string resource,
        // so the module name must be that same localized text.
        isLauncherModule = TextUtils.equals(moduleItemViewData.moduleName, ResourceUtil.getString(R.string.oplus_launcher));
        if (moduleItemViewData.moduleNumber > 0) {
            // For example, moduleNumber 12 fills the format's placeholder with 12. Zero or a
            // negative number hides the count line instead.
            countView.setText(String.format(ResourceUtil.getString(R.string.cloud_item_format), moduleItemViewData.moduleNumber));
            countView.setVisibility(VISIBLE);
        } else {
            countView.setVisibility(GONE);
        }
    }

    public void setOnTextClickListener(OnTextClickListener onTextClickListener) {
        this.textClickListener = onTextClickListener;
    }

    public interface OnTextClickListener {
        void onTextClick(String msgSize, String appNames);
    }

    /**
     * Plain holder passed from callers to the container. state uses the same 0 to 4 codes as
     * refreshState.
     */
    public static class ModuleItemViewData {
        /**
         * 模块
         */
        public String moduleName;
        /**
         * 模块的数量
         */
        public int moduleNumber = -1;
        /**
         * 模块的状态
         */
        public int state;

        /**
         * Failure text that refreshViews shows only when state is 4. It may be null.
         */
        public String error;

        public ModuleItemViewData(String mModule, int mNumber, int mStat, String error) {
            this.moduleName = mModule;
            this.moduleNumber = mNumber;
            this.state = mStat;
            this.error = error;
        }

        @Override
        public String toString() {
            // Used by the container's log lines to print the list and map it is given.
            final StringBuffer sb = new StringBuffer("ModuleItemViewData{");
            sb.append("moduleName='").append(moduleName).append('\'');
            sb.append(", moduleNumber=").append(moduleNumber);
            sb.append(", state=").append(state);
            sb.append(", error=").append(error);
            sb.append('}');
            return sb.toString();
        }
    }
}
