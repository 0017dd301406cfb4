package androidx.recyclerview.widget;

import android.content.Context;

/** The UI kit's vertical list layout manager. */
public class COUILinearLayoutManager extends LinearLayoutManager {

    public COUILinearLayoutManager(Context context) {
        super(context);
    }
}
