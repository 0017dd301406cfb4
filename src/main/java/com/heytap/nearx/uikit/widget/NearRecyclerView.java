/*
 * Lets layouts name a RecyclerView in this package; the constructors only forward, so, as with any
 * RecyclerView, a layout manager and adapter must still be set before items appear.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The app's list view (a RecyclerView). */
public class NearRecyclerView extends RecyclerView {

    public NearRecyclerView(Context context) {
        super(context);
    }

    public NearRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
