/*
 * Holds a dialog window's positioning inputs until the decor view's first global layout. At that
 * point it records the anchor in PanelLayoutUtils, rebuilds the panel with applyPanelLayout, and
 * attaches a one-shot PanelLayoutListener that places the panel.
 */
package ui.window;

import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.constraintlayout.widget.R;

import ui.panel.PanelLayoutUtils;

class DialogReadyCallback implements DialogWindowHelper.ReadyCallback {
    final Window window;

    final Point anchor;

    final View target;

    final Point offset;

    DialogReadyCallback(Window window, Point anchor, View target, Point offset) {
        this.window = window;

        this.anchor = anchor;

        this.target = target;

        this.offset = offset;
    }

    @Override
    public void onReady() {
        View panel = window.findViewById(R.id.parentPanel);
        // Without the parentPanel view there is nothing to place, so no anchor is recorded and no
        // layout listener is attached.
        if (panel == null) return;


        // A null anchor point anchors the panel on the target view itself; otherwise the explicit
        // coordinates are recorded for the target.
        if (anchor == null) {
            PanelLayoutUtils.setAnchorView(target);
        } else {
            PanelLayoutUtils.setAnchorPoint(target, anchor.x, anchor.y);
        }

        DialogWindowHelper.applyPanelLayout(window, true);

        // API 11 以上有 OnLayoutChangeListener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Below API 11 no listener is attached, so positionPanel is never reached from here.
            PanelLayoutListener layoutChangeListener =
                    new PanelLayoutListener(this, panel);

            panel.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

}
