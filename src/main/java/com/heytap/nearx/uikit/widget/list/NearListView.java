/*
 * A plain ListView under this package's name; the three constructors forward their arguments
 * unchanged and add no behaviour.
 */
package com.heytap.nearx.uikit.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The older UI kit's list view. */
public class NearListView extends ListView {

    public NearListView(Context context) {
        super(context);
    }

    public NearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
