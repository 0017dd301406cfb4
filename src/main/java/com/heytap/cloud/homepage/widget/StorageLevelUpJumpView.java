/*
 * Renders an upgrade card from InspiritCardData: a primary button, an optional secondary button
 * and an optional link text. bindData fills in the texts and the link's click action. The primary
 * button's click comes separately from setStorageJumpListener, and the secondary button gets no
 * click handler here.
 */
package com.heytap.cloud.homepage.widget;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garberex.appcompat.button.COUIButton;
import com.heytap.cloud.operation.inspirit.InspiritCardData;
import com.heytap.cloud.ui.utils.CloudAccessibilityCompat;

import ui.layout.ViewStyler;

import java.util.Map;

import app.operation.OperationFacade;

import analytics.ManageTracker;

/**
 * 升级套餐跳转视图（如果需要跳转或弹窗，传入跳转或弹窗事件即可 {@link #setStorageJumpListener}）
 */
public class StorageLevelUpJumpView extends ConstraintLayout {
    private COUIButton primaryButton;
    private COUIButton secondaryButton;
    private TextView linkText;

    public StorageLevelUpJumpView(Context context) {
        this(context, null);
    }

    public StorageLevelUpJumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On Android 10 and later this view opts out of automatic force-dark recolouring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
        initViews();
    }

    /**
     * The link text is exposed to accessibility as a button and made clickable before any click
     * listener is set.
     */
    private void initViews() {
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.cloud_elrerel_level_up_view, this, true);
        primaryButton = view.findViewById(R.id.main_button);
        linkText = view.findViewById(R.id.adv_link_text);
        CloudAccessibilityCompat.setViewDelegateButton(linkText);

        secondaryButton = view.findViewById(R.id.extra_button);

        linkText.setClickable(true);

        ViewStyler.applyDefaultWrap(linkText);
    }

    /**
     * A null id or title becomes an empty string before the tracking map is built and uploaded.
     */
    private void reportClick(String id, String str) {
        Map map = ManageTracker.buildAdvClick(id == null ? "" : id, "", str == null ? "" : str);
        CloudTrackManagerV3.getInstance().upload2(map);
    }

    /**
     * Every part is set on each bind, and missing parts are set to GONE, so rebinding with less
     * data removes parts shown before.
     */
    public void bindData(InspiritCardData data) {
        primaryButton.setText(data.buttonText);
        // A non-empty jump text (the screen's own upgrade text) replaces buttonText.
        if (!TextUtils.isEmpty(data.jumpText)) {
            primaryButton.setText(data.jumpText);
        }
        if (!TextUtils.isEmpty(data.extraButtonText)) {
            secondaryButton.setVisibility(VISIBLE);
            secondaryButton.setText(data.extraButtonText);
        } else {
            secondaryButton.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(data.linkTitle)) {
            linkText.setVisibility(GONE);
        } else {
            linkText.setVisibility(VISIBLE);
            linkText.setText(data.linkTitle);
            // On tap, the link action goes to OperationFacade.refreshInspiritStars, and a click
            // event carrying the link's track id and title is reported.
            linkText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    OperationFacade.INSTANCE.refreshInspiritStars(linkText.getContext(), data.linkAction);
                    reportClick(data.linkTrackId, data.linkTitle);
                }
            });
            ViewStyler.applyDefaultWrap(linkText);
        }
    }

    /**
     * 设置事件监听（主按钮点击升级方式）
     *
     * @param listener 跳转事件监听
     */
    public void setStorageJumpListener(OnClickListener listener) {
        // Replaces any earlier primary-button listener; only the primary button is wired.
        primaryButton.setOnClickListener(listener);
    }
}
