/*
 * Adds no behaviour to CloudDefaultLoadingView. Its constructors pass their arguments straight to
 * the matching superclass constructors, so the view can be built in code or inflated from XML.
 */
package com.heytap.cloud.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;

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

}
