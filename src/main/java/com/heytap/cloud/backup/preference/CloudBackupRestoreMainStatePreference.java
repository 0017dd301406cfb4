/*
 * Shows one card on the cloud backup/restore main screen, driven by a BackupRestoreMainState
 * passed to setMainState, which rebinds the view only when the new state is not equal to the old
 * one. onBindViewHolder chooses one of two layouts. The inactive layout is used when there is no
 * summary and the switch is off; otherwise the full layout is shown. The full layout's buttons and
 * jump area use click listeners that forward to the BackupClickCallback given to setClickCallback.
 * The positive button first runs a PRD check on the hosting activity and calls onConfirm only on
 * success. The "details" link holds the callback weakly, while the other listeners read the
 * clickCallback field when clicked.
 */
package com.heytap.cloud.backup.preference;

import com.heytap.cloud.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.backup.bean.BackupRestoreMainState;
import com.heytap.cloud.backup.click.BackupClickCallback;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.ui.utils.SpanUtils;

import app.veldavex.AvoidFastClickListener;
import app.prd.PRDCheckManager;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * 云备份和云恢复的主界面Preference，显示不同状态
 */
public class CloudBackupRestoreMainStatePreference extends COUIPreference {
    /**
     * Set on the negative button and forwards to onInstall. It reads clickCallback at click time,
     * so a callback set after binding still takes effect.
     */
    private final View.OnClickListener installClickListener = new AvoidFastClickListener() {
        @Override
        protected void onClickAccepted(View v) {
            if (clickCallback != null) {
                clickCallback.onInstall();
            }
        }
    };

    /**
     * Set on the extra button and forwards to onRetry.
     */
    private final View.OnClickListener retryClickListener = new AvoidFastClickListener() {
        @Override
        protected void onClickAccepted(View v) {
            if (clickCallback != null) {
                clickCallback.onRetry();
            }
        }
    };

    /**
     * Set on the whole selected layout while the state is a jump view, and forwards to onCancel.
     */
    private final View.OnClickListener cancelClickListener = new AvoidFastClickListener() {
        @Override
        protected void onClickAccepted(View v) {
            if (clickCallback != null) {
                clickCallback.onCancel();
            }
        }
    };

    /**
     * Built in the constructor rather than as a field initializer because it needs the
     * constructor's Context for the PRD check.
     */
    private final View.OnClickListener prdClickListener;

    /**
     * Attached to the clickable "details" span inside descriptionText. Field initializers run
     * before the constructor body, so it already exists when that span is built.
     */
    private final PresenterClickListener presenterClickListener = new PresenterClickListener();

    /**
     * Null until setClickCallback is called; the install, retry and cancel listeners skip
     * forwarding while it is null.
     */
    private BackupClickCallback clickCallback;

    /**
     * Null marks a placeholder preference, which onBindViewHolder hides entirely.
     */
    private BackupRestoreMainState mainState;

    /**
     * Subtitle text for the inactive layout, fixed at construction rather than taken from the
     * state.
     */
    private final CharSequence descriptionText;

    /**
     * Holds the callback through a WeakReference so this listener does not keep the callback
     * reachable. It calls onLater only when a callback was set and has not been collected.
     */
    private static class PresenterClickListener implements View.OnClickListener {
        private WeakReference<BackupClickCallback> presenterRef;

        public void setPresenterRef(BackupClickCallback presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onClick(View v) {
            if (presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().onLater();
            }
        }
    }

    public CloudBackupRestoreMainStatePreference(Context context) {
        super(context);
        // Captured by prdClickListener and cast to FragmentActivity at click time, so this
        // preference must be built with an activity context.
        Context context1 = context;
        setLayoutResource(R.layout.cloud_zenvevia_restore_main_state_layout);

        String descriptionText = context.getString(R.string.open_cloud_last);
        if (AppUtils.isFeatureEnabled()) {
            // 不做操作，直接展示描述
            this.descriptionText = descriptionText;
        } else {
            // 变成可点击的文字
            String detailText = context.getString(R.string.details);
            // Joins the two strings with one space, e.g. "X" and "Details" give "X Details". The
            // whole text, the detail part and presenterClickListener are then handed to SpanUtils.
            String wholeText = String.format("%s %s", descriptionText, detailText);
            this.descriptionText = SpanUtils.createClickableSpan(context, wholeText, detailText, presenterClickListener);
        }

        prdClickListener = new AvoidFastClickListener() {
            // 点击响应prd校验结果.
            private void onPrdConfirmed(Boolean success) {
                if (success) {
                    clickCallback.onConfirm();
                }
            }

            @Override
            protected void onClickAccepted(View v) {
                if (clickCallback != null) {
                    // The lambda receives the check's Boolean result and passes it to
                    // onPrdConfirmed.
                    PRDCheckManager.getInstance().checkPRDConfig((FragmentActivity) context1, success -> onPrdConfirmed(success));
                }
            }
        };
    }

    private void bindJumpView(PreferenceViewHolder holder) {
        COUICardListSelectedItemLayout layout = (COUICardListSelectedItemLayout) holder.findViewById(R.id.selected_layout);
        // In a non-jump state the card gets no press animation, no click handler and no detail
        // indicator; each branch resets what the other set, because the holder may be reused.
        if (!mainState.isJumpView()) {
            layout.setBackgroundAnimationEnabled(false);
            layout.setOnClickListener(null);
            holder.findViewById(R.id.tv_detail).setVisibility(View.GONE);
        } else {
            layout.setBackgroundAnimationEnabled(true);
            holder.findViewById(R.id.selected_layout).setOnClickListener(cancelClickListener);
            holder.findViewById(R.id.tv_detail).setVisibility(View.VISIBLE);
        }
    }

    private void bindNegativeButton(PreferenceViewHolder holder) {
        Button negativeButton = (Button) holder.findViewById(R.id.negative_button);
        // Each button is shown only when its text is non-empty. Its listener is cleared when
        // hidden, so a reused holder keeps no handler from an earlier state.
        if (!TextUtils.isEmpty(mainState.getNegativeButtonText())) {
            negativeButton.setOnClickListener(installClickListener);
            negativeButton.setText(mainState.getNegativeButtonText());
            negativeButton.setVisibility(View.VISIBLE);
        } else {
            negativeButton.setOnClickListener(null);
            negativeButton.setVisibility(View.GONE);
        }
    }

    private void bindExtraButton(PreferenceViewHolder holder) {
        Button extraButton = (Button) holder.findViewById(R.id.extra_button);
        if (!TextUtils.isEmpty(mainState.getExtraText())) {
            extraButton.setOnClickListener(retryClickListener);
            extraButton.setText(mainState.getExtraText());
            extraButton.setVisibility(View.VISIBLE);
        } else {
            extraButton.setOnClickListener(null);
            extraButton.setVisibility(View.GONE);
        }
    }

    private void bindPositiveButton(PreferenceViewHolder holder) {
        Button positiveButton = (Button) holder.findViewById(R.id.positive_button);
        if (!TextUtils.isEmpty(mainState.getPositiveButtonText())) {
            positiveButton.setOnClickListener(prdClickListener);
            positiveButton.setText(mainState.getPositiveButtonText());
            positiveButton.setVisibility(View.VISIBLE);
        } else {
            positiveButton.setOnClickListener(null);
            positiveButton.setVisibility(View.GONE);
        }
    }

    private void bindContent(PreferenceViewHolder holder) {
        ((ImageView) holder.findViewById(R.id.main_state_icon)).setImageResource(mainState.getIconRes());

        TextView title = (TextView) holder.findViewById(R.id.main_state_title);
        title.setText(mainState.getTitle());

        TextView subTitle = (TextView) holder.findViewById(R.id.main_state_subtitle);
        subTitle.setText(mainState.getSummary());
        // Lets clickable spans inside the summary respond to taps.
        SpanUtils.enableClickableText(subTitle);

        // With no summary, the subtitle is hidden and the title's bottom is constrained to the
        // parent. Otherwise that constraint is unset, so each bind undoes what a previous state
        // applied.
        if (TextUtils.isEmpty(mainState.getSummary())) {
            subTitle.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) title.getLayoutParams()).bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            subTitle.setVisibility(View.VISIBLE);
            ((ConstraintLayout.LayoutParams) title.getLayoutParams()).bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        }
    }

    public void setClickCallback(BackupClickCallback callback) {
        this.clickCallback = callback;
        this.presenterClickListener.setPresenterRef(callback);
    }

    /**
     * Equal or identical states, including null followed by null, skip notifyChanged and so cause
     * no rebind.
     */
    public void setMainState(BackupRestoreMainState mainState) {
        if (!Objects.equals(this.mainState, mainState)) {
            this.mainState = mainState;
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        if (mainState == null) {
            // 占位符使用的preference，默认设置为隐藏
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Inactive case: no summary and the switch is off. It shows descriptionText instead of a
        // summary and hides the main layout and the button group.
        if (TextUtils.isEmpty(mainState.getSummary()) && !mainState.isSwitchOpen()) {
            ((ImageView) holder.findViewById(R.id.no_activate_main_state_icon)).setImageResource(mainState.getIconRes());
            ((TextView) holder.findViewById(R.id.no_activate_main_state_title)).setText(mainState.getTitle());
            TextView textSubtitle = (TextView) holder.findViewById(R.id.no_activate_main_state_subtitle);
            textSubtitle.setText(descriptionText);
            SpanUtils.enableClickableText(textSubtitle);
            holder.findViewById(R.id.negative_button_group).setVisibility(View.GONE);
            holder.findViewById(R.id.main_state_layout).setVisibility(View.GONE);
            holder.findViewById(R.id.no_activate_main_state_layout).setVisibility(View.VISIBLE);
        } else {
            bindContent(holder);
            bindJumpView(holder);
            bindNegativeButton(holder);
            bindPositiveButton(holder);
            bindExtraButton(holder);
            // Visibility is set in both branches on every bind because the holder may last have
            // shown the other layout.
            holder.findViewById(R.id.main_state_layout).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.negative_button_group).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.no_activate_main_state_layout).setVisibility(View.GONE);
        }
        // Needed because an earlier placeholder bind may have left the item GONE.
        holder.itemView.setVisibility(View.VISIBLE);
    }
}
