/*
 * A placeholder layout that switches between a loading view, an empty state and a secondary state
 * by showing one direct child and hiding the rest. The constructor inflates the layout into
 * itself, sets the background colour and binds the views. Each show method picks the night or day
 * animation, starts it if it is idle, fills in the text and sets the button listener, while hide
 * sets the whole view GONE. The convenience methods differ only in the animation pair, strings and
 * listener they pass.
 */
package com.heytap.cloud.atlas.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.heytap.cloud.R;
import com.oplus.anim.EffectiveAnimationView;

import ui.darkmode.DarkModeUtils;

public class AtlasPlaceholderView extends ConstraintLayout {
    private EffectiveAnimationView animationView;
    private AppCompatTextView descriptionText;
    private AppCompatTextView emptyButton;
    private EffectiveAnimationView secondaryAnimationView;
    private AppCompatTextView secondaryButton;
    private AppCompatTextView secondaryTitle;
    private AppCompatTextView titleText;

    public AtlasPlaceholderView(@NonNull Context context) {
        this(context, null);
    }

    private void bindViews() {
        this.animationView = (EffectiveAnimationView) findViewById(R.id.empty_animation);
        this.titleText = (AppCompatTextView) findViewById(R.id.empty_title);
        this.descriptionText = (AppCompatTextView) findViewById(R.id.empty_description);
        this.emptyButton = (AppCompatTextView) findViewById(R.id.empty_button);
        // Each button gets its own drawable from buttonBackground. Both buttons are used without
        // null checks, so the inflated layout must contain them.
        this.emptyButton.setBackground(buttonBackground());
        this.secondaryAnimationView = (EffectiveAnimationView) findViewById(R.id.permission_animation);
        this.secondaryTitle = (AppCompatTextView) findViewById(R.id.permission_title);
        this.secondaryButton = (AppCompatTextView) findViewById(R.id.permission_button);
        this.secondaryButton.setBackground(buttonBackground());
    }

    private GradientDrawable buttonBackground() {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is 18 dp in pixels, for example 54 px at density 3.0.
        drawable.setCornerRadius(getResources().getDisplayMetrics().density * 18);
        drawable.setColor(ContextCompat.getColor(getContext(), R.color.atlas_placeholder_button));
        return drawable;
    }

    private void onSettingsClicked(View view) {
        // NEW_TASK lets startActivity run when the view's context is not an Activity.
        getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void showChild(int viewId) {
        // The direct child with the matching id becomes VISIBLE and every other child becomes
        // GONE, so an id that no child has hides them all. The container itself is then made
        // visible if it was not already.
        for (int index = 0; index < getChildCount(); index++) {
            View childAt = getChildAt(index);
            childAt.setVisibility(childAt.getId() == viewId ? View.VISIBLE : View.GONE);
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // Children keep their own visibility while the container is hidden, so the next show call
        // decides what appears.
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    public void setOnEmptyClickListener(View.OnClickListener onClickListener) {
        TextView textView = this.emptyButton;
        if (textView == null) {
            return;
        }
        textView.setOnClickListener(onClickListener);
    }

    public void showLoading() {
        showChild(R.id.loading_view);
    }

    public void showEmptyWithAction(View.OnClickListener onClickListener) {
        showEmptyState(2131755009, 2131755008, getContext().getString(2131822140), getContext().getString(2131822959), getContext().getString(2131823034), onClickListener);
    }

    /**
     * showErrorWithRetry, showNetworkError(listener) and showPermissionDenied all use the same
     * button text resource and pass the caller's listener. The last two also share one animation
     * pair and differ only in title.
     */
    public void showErrorWithRetry(View.OnClickListener onClickListener) {
        showSecondaryState(2131755011, 2131755010, getContext().getString(2131822946), getContext().getString(2131823138), onClickListener);
    }

    public void showNetworkError() {
        // The button opens the system's network settings instead of taking a caller-supplied listener.
        showSecondaryState(2131755013, 2131755012, getContext().getString(2131823038), getContext().getString(2131822951), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AtlasPlaceholderView.this.onSettingsClicked(view);
            }
        });
    }

    /** The network error with a retry of the caller's instead of the settings button. */
    public void showNetworkError(View.OnClickListener onClickListener) {
        showSecondaryState(2131755013, 2131755012, getContext().getString(2131823038), getContext().getString(2131823138), onClickListener);
    }

    public void showPermissionDenied(View.OnClickListener onClickListener) {
        showSecondaryState(2131755013, 2131755012, getContext().getString(2131823024), getContext().getString(2131823138), onClickListener);
    }

    public AtlasPlaceholderView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public AtlasPlaceholderView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, -1);
    }

    public AtlasPlaceholderView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // Inflated with this view as parent, so the views are attached before bindViews looks them
        // up; bindViews must stay after this call.
        ViewGroup.inflate(context, 2131493388, this);
        setBackgroundColor(ContextCompat.getColor(context, 2131099806));
        bindViews();
    }

    public void showEmptyState(int lightAnimRes, int darkAnimRes, String title, String description, String buttonText, View.OnClickListener onClickListener) {
        showChild(R.id.empty_view);
        // playAnimation is called only when the view reports it is not already animating.
        if (DarkModeUtils.isNightMode(getContext())) {
            this.animationView.setAnimation(darkAnimRes);
        } else {
            this.animationView.setAnimation(lightAnimRes);
        }
        if (!this.animationView.isAnimating()) {
            this.animationView.playAnimation();
        }
        this.titleText.setText(title);
        this.descriptionText.setText(description);
        // The description and the button are hidden when their text is null or empty. The listener
        // is set either way, and a null listener replaces the previous one.
        this.descriptionText.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        this.emptyButton.setText(buttonText);
        this.emptyButton.setVisibility(!TextUtils.isEmpty(buttonText) ? View.VISIBLE : View.GONE);
        this.emptyButton.setOnClickListener(onClickListener);
    }

    public void showSecondaryState(int lightAnimRes, int darkAnimRes, String title, String buttonText, View.OnClickListener onClickListener) {
        showChild(R.id.permission_view);
        if (DarkModeUtils.isNightMode(getContext())) {
            this.secondaryAnimationView.setAnimation(darkAnimRes);
        } else {
            this.secondaryAnimationView.setAnimation(lightAnimRes);
        }
        if (!this.secondaryAnimationView.isAnimating()) {
            this.secondaryAnimationView.playAnimation();
        }
        // Unlike showEmptyState, there is no description, and the button's visibility is not
        // changed whatever its text.
        this.secondaryTitle.setText(title);
        this.secondaryButton.setText(buttonText);
        this.secondaryButton.setOnClickListener(onClickListener);
    }
}
