package androidx.recyclerview.widget;

import android.content.Context;

/** The UI kit's layout manager for a preference list inside a bottom panel: a vertical list. */
public class COUIPanelPreferenceLinearLayoutManager extends LinearLayoutManager {

    public COUIPanelPreferenceLinearLayoutManager(Context context) {
        super(context);
    }
}
