/*
 * Builds a list row in code: a horizontal card layout holds an optional icon, a weighted column of
 * title, summary and subtitle, an end text and a frame for a widget. Setters write straight into
 * these child views. The summary, the end text and the icon hide themselves when they are empty or
 * null, so the row collapses around what is set. setWidgetView clears the widget frame before each
 * inflation, and getWidgetView returns the frame's first child.
 */
package com.garberex.appcompat.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.heytap.cloud.R;

/**
 * A list row outside a preference screen: a card row with an icon, a title, a summary and a
 * widget area at its end that subclasses fill with {@link #setWidgetView}.
 */
public class COUIBaseListItemView extends FrameLayout {

    private final COUICardListSelectedItemLayout rootItemView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView summaryView;
    private final TextView subTitleView;
    private final TextView assignmentView;
    private final FrameLayout widgetFrame;

    public COUIBaseListItemView(Context context) {
        this(context, null);
    }

    public COUIBaseListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIBaseListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUIBaseListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The row has 16 dp padding on every side, for example 48 px at density 3.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        rootItemView = new COUICardListSelectedItemLayout(context);
        rootItemView.setOrientation(LinearLayout.HORIZONTAL);
        rootItemView.setGravity(Gravity.CENTER_VERTICAL);
        rootItemView.setPaddingRelative(padding, padding, padding, padding);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        // The platform's standard title and summary ids let other code find these texts with
        // findViewById.
        titleView.setId(android.R.id.title);
        summaryView = new TextView(context);
        summaryView.setId(android.R.id.summary);
        summaryView.setVisibility(GONE);
        subTitleView = new TextView(context);
        // Nothing in this class writes to the subtitle; it starts hidden and is reached through
        // its resource id.
        subTitleView.setId(R.id.app_sub_title);
        subTitleView.setVisibility(GONE);
        texts.addView(titleView);
        texts.addView(summaryView);
        texts.addView(subTitleView);
        assignmentView = new TextView(context);
        assignmentView.setVisibility(GONE);
        widgetFrame = new FrameLayout(context);
        rootItemView.addView(iconView);
        // Zero width with weight 1 gives the text column whatever space the icon, end text and
        // widget leave, so a long title wraps instead of pushing the end views out of the row.
        rootItemView.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rootItemView.addView(assignmentView);
        rootItemView.addView(widgetFrame);
        // The card fills this frame's width and wraps its content's height.
        addView(rootItemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getRootItemView() {
        return rootItemView;
    }

    /** Inflates the layout into the row's end. */
    public void setWidgetView(int layoutResId) {
        // Clearing first keeps a single widget; without it, repeated calls would stack inflated
        // layouts on top of each other in the frame.
        widgetFrame.removeAllViews();
        // With attachToRoot true, the inflated views are added to the frame directly.
        LayoutInflater.from(getContext()).inflate(layoutResId, widgetFrame, true);
    }

    public View getWidgetView() {
        // Returns null until a widget layout has been inflated.
        return widgetFrame.getChildCount() > 0 ? widgetFrame.getChildAt(0) : null;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        // An empty or null summary hides the view, so no blank line stays under the title.
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public CharSequence getSummary() {
        return summaryView.getText();
    }

    /** The text at the row's end, before the widget; hidden when empty. */
    public void setAssignment(CharSequence assignment) {
        assignmentView.setText(assignment);
        assignmentView.setVisibility(TextUtils.isEmpty(assignment) ? GONE : VISIBLE);
    }

    public CharSequence getAssignment() {
        return assignmentView.getText();
    }

    /** The row's background (drawn behind the icon, texts and widget). */
    public void setItemBackground(Drawable background) {
        // The background goes on the inner card layout, not on this outer frame.
        rootItemView.setBackground(background);
    }

    public void setAssignmentColor(int color) {
        assignmentView.setTextColor(color);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        // A null icon hides the image view, so it takes no space before the texts.
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public ImageView getIconView() {
        return iconView;
    }
}
