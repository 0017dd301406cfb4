package com.heytap.cloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.heytap.cloud.R;

/**
 * The default loading / error / empty state layer: laid over the page's root (or the given
 * parent) while the page's content view is hidden.
 */
public class CloudDefaultLoadingView extends CloudLoadingLayout {

    private View dataView;

    /** The empty state that subclasses fill (prepareEmptyView) and show (addEmptyView). */
    protected COUIEmptyStateView emptyView;

    public CloudDefaultLoadingView(Context context) {
        super(context);
    }

    public CloudDefaultLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudDefaultLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * States show in {@code rootView}; {@code contentView} is hidden while a state shows.
     */
    public void bindContentView(ViewGroup rootView, View contentView) {
        setParentView(rootView);
        dataView = contentView;
    }

    public void attachToParent(ViewGroup parent, View contentView) {
        bindContentView(parent, contentView);
    }

    /**
     * States show in {@code existCustomViewLayer} when it is a layout, else in {@code rootView};
     * the list is hidden while a state shows, the app bar stays.
     */
    public void bindCustomViews(View rootView, View recyclerView, View appbarLayout, View existCustomViewLayer) {
        if (existCustomViewLayer instanceof ViewGroup) {
            setParentView((ViewGroup) existCustomViewLayer);
        } else if (rootView instanceof ViewGroup) {
            setParentView((ViewGroup) rootView);
        }
        dataView = recyclerView;
    }

    private LinearLayout addStateColumn() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(column, params);
        return column;
    }

    private void addText(LinearLayout column, int textRes) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(textRes);
        column.addView(text);
    }

    /** Makes the empty state view once. */
    protected void prepareEmptyView() {
        if (emptyView == null) {
            emptyView = new COUIEmptyStateView(getContext());
        }
    }

    /** Shows the prepared empty state in this layer. */
    protected void addEmptyView() {
        prepareEmptyView();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(emptyView, params);
        attachToDecor();
        hideDataView();
    }

    /** Drops what the layer shows and shows the plain empty state instead. */
    public void resetView() {
        removeCallbacks(delayedTask);
        removeAllViews();
        createEmptyView();
        attachToDecor();
        hideDataView();
    }

    @Override
    protected void createLoadingView() {
        LinearLayout column = addStateColumn();
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        column.addView(progressBar);
        addText(column, R.string.cd_enter_load);
    }

    @Override
    protected void createErrorView() {
        addText(addStateColumn(), R.string.cloud_loading_error);
    }

    @Override
    protected void createEmptyView() {
        addText(addStateColumn(), R.string.cloud_loading_empty);
    }

    @Override
    protected void createEmptyStateView() {
        addText(addStateColumn(), R.string.cloud_loading_empty);
    }

    @Override
    protected View getCustomLoadingView() {
        return null;
    }

    @Override
    protected View getCustomErrorView() {
        return null;
    }

    @Override
    protected View getCustomEmptyView() {
        return null;
    }

    @Override
    protected View getDataView() {
        return dataView;
    }
}
