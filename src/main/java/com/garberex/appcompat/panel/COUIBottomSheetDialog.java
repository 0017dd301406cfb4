package com.garberex.appcompat.panel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet whose content sits in a panel with a drag handle; the panel's colour, a fixed
 * height, opening at full height and dragging may be set.
 */
public class COUIBottomSheetDialog extends BottomSheetDialog {

    private final COUIPanelContentLayout panel;
    private final GradientDrawable panelBackground = new GradientDrawable();

    public COUIBottomSheetDialog(Context context) {
        this(context, 0);
    }

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        panel = createPanel(getContext());
        float radius = 24 * getContext().getResources().getDisplayMetrics().density;
        panelBackground.setColor(0xFFFFFFFF);
        panelBackground.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        panel.setBackground(panelBackground);
    }

    /** Makes the panel that holds the drag handle and the content. */
    protected COUIPanelContentLayout createPanel(Context context) {
        return new COUIPanelContentLayout(context);
    }

    /** Sets the panel's look after its content changes; subclasses add their own. */
    public void updatePanelStyle() {
    }

    /** The panel holding the drag handle and the content. */
    public COUIPanelContentLayout getPanelContentLayout() {
        return panel;
    }

    @Override
    public void setContentView(View view) {
        ViewGroup content = panel.getContentContainer();
        content.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content.addView(view);
        if (panel.getParent() instanceof ViewGroup) {
            return;
        }
        super.setContentView(panel);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, panel.getContentContainer(), false));
    }

    /** Opens fully expanded (skipping the half state) when true. */
    public void setShowInMaxHeight(boolean maxHeight) {
        getBehavior().setSkipCollapsed(maxHeight);
        if (maxHeight) {
            getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /** Opens at the content's height, fully expanded, when true. */
    public void setOpenAtContentHeight(boolean fitContent) {
        getBehavior().setFitToContents(fitContent);
        setShowInMaxHeight(fitContent);
    }

    /** A fixed panel height in px. */
    public void setPanelHeight(int height) {
        ViewGroup.LayoutParams lp = panel.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        panel.setLayoutParams(lp);
        getBehavior().setPeekHeight(height);
    }

    public void setDraggable(boolean draggable) {
        getBehavior().setDraggable(draggable);
    }

    /** The panel's colour. */
    public void setPanelBackgroundColor(int color) {
        panelBackground.setColor(color);
    }

    /** The navigation bar's colour under the panel. */
    public void setNavigationBarColor(int color) {
        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(color);
        }
    }
}
