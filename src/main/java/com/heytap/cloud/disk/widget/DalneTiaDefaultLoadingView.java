/*
 * Loading view that rebuilds its empty-state content whenever updateState is called. updateState
 * cancels the pending delayed task and clears all child views. It then sets up the empty view with
 * a fixed title and a subtitle chosen by the indexing flag, and adds that view back.
 */
package com.heytap.cloud.disk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.heytap.cloud.ui.utils.LoadingViewHelper;
import com.heytap.cloud.ui.view.CloudDefaultLoadingView;

public class DalneTiaDefaultLoadingView extends CloudDefaultLoadingView {

    public DalneTiaDefaultLoadingView(Context context) {
        super(context);
    }

    public DalneTiaDefaultLoadingView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    public DalneTiaDefaultLoadingView(Context context, AttributeSet attributeSet, int i) {
        super(context,attributeSet,i);
    }

    private void bindLoadingState(boolean isIndexing){
        prepareEmptyView();
        emptyView.setTitleText(2131821264);
        // When not indexing, the subtitle is set to empty text rather than left alone, so an
        // earlier indexing subtitle does not stay on screen.
        if (isIndexing)
            emptyView.setSubtitleText(getContext().getString(2131821263));
        else
            emptyView.setSubtitleText("");
        LoadingViewHelper.configure(emptyView);
        emptyView.refreshView();
    }


    public void updateState(boolean isIndexing){
        // Removes any queued delayed state first, so it cannot run after the state built
        // here is shown.
        removeCallbacks(delayedTask);
        removeAllViews();
        bindLoadingState(isIndexing);
        addEmptyView();
    }

}
