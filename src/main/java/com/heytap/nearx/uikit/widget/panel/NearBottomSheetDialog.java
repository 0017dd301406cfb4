/*
 * A bottom sheet whose panel is built as a NearPanelContentLayout: the createPanel override
 * supplies that type and getDragableLinearLayout casts the panel back to it.
 */
package com.heytap.nearx.uikit.widget.panel;

import android.content.Context;

import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.panel.COUIPanelContentLayout;

/** The older UI kit's bottom sheet: the same sheet as {@link COUIBottomSheetDialog}. */
public class NearBottomSheetDialog extends COUIBottomSheetDialog {

    public NearBottomSheetDialog(Context context) {
        super(context);
    }

    public NearBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Overrides the supertype's panel factory; getDragableLinearLayout's cast depends on the panel
     * being this type.
     */
    @Override
    protected COUIPanelContentLayout createPanel(Context context) {
        return new NearPanelContentLayout(context);
    }

    public NearPanelContentLayout getDragableLinearLayout() {
        // Throws ClassCastException if the panel is ever of another type.
        return (NearPanelContentLayout) getPanelContentLayout();
    }
}
