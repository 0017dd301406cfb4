/*
 * Contact loading view whose reset shows only the inherited empty view, with the list-empty title
 * and no subtitle.
 */
package com.cloud.module.contact.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.heytap.cloud.ui.utils.LoadingViewHelper;
import com.heytap.cloud.ui.view.CloudDefaultLoadingView;

public class CloudContactDefaultLoadingView extends CloudDefaultLoadingView {
    public CloudContactDefaultLoadingView(Context context) {
        super(context);
    }

    public CloudContactDefaultLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudContactDefaultLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Sets up the inherited emptyView before it is attached: fixed title, blank subtitle, layout
     * adjustment, then a refresh so the new texts are drawn.
     */
    private void applyEmptyState(){
        prepareEmptyView();
        emptyView.setTitleText(com.heytap.cloud.R.string.cloud_list_empty_titile_text);
        emptyView.setSubtitleText("");
        LoadingViewHelper.adjustLayout(emptyView);
        emptyView.refreshView();
    }

    @Override
    public void resetView() {
        // The pending delayedTask is cancelled first so it cannot run against the cleared view.
        // The empty view is then set up before addEmptyView attaches it.
        removeCallbacks(delayedTask);
        removeAllViews();
        applyEmptyState();
        addEmptyView();
    }
}
