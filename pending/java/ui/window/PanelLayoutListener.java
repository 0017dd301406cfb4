/*
 * On the panel's first layout change, places the dialog panel using the window, target, anchor and
 * offset held by the owning DialogReadyCallback. It then detaches itself and makes the decor view
 * visible.
 */
package ui.window;

import android.view.View;

class PanelLayoutListener implements View.OnLayoutChangeListener {
    final DialogReadyCallback owner;

    final View view;

    PanelLayoutListener(DialogReadyCallback owner, View view) {
        this.owner = owner;

        this.view = view;
    }


    @Override
    public void onLayoutChange(
            View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // Positioning runs before the decor view is made visible, so the panel first appears at
        // its computed margins.
        DialogWindowHelper.positionPanel(
                owner.window, owner.target, owner.anchor, owner.offset);
        // 第一次调用之后就不需要再继续监听了
        view.removeOnLayoutChangeListener(this);

        // 显示窗口
        owner.window.getDecorView().setVisibility(View.VISIBLE);
    }
}
