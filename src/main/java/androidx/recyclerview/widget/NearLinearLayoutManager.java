package androidx.recyclerview.widget;

import android.content.Context;

/** The UI kit's vertical list layout manager. */
public class NearLinearLayoutManager extends LinearLayoutManager {

    public NearLinearLayoutManager(Context context) {
        super(context);
    }
}
