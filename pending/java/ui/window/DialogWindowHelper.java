/*
 * Positions a popup-style dialog window next to an anchor view or point. setupDialogWindow makes
 * the window wrap its content, undimmed and with top-left gravity, then waits for the decor view's
 * first global layout to run a DialogReadyCallback. That callback records the anchor in
 * PanelLayoutUtils and calls applyPanelLayout, which wraps the parentPanel view in a full-width
 * container with a shadow. It then registers a PanelLayoutListener whose first layout change calls
 * positionPanel. positionPanel turns the position computed by PanelLayoutUtils into top and start
 * margins on the panel, so the anchor must be recorded before it runs.
 */
package ui.window;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.R;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout;

import ui.panel.PanelLayoutUtils;
import ui.panel.PanelShadowUtils;
import ui.panel.PanelSizeUtils;

public class DialogWindowHelper {


    /**
     * Call this before the window's first layout, because the ready callback waits for the next
     * global layout pass. point may be null to anchor on the view, and offset may be null for no
     * shift.
     */
    public static void setupDialogWindow(
            @NonNull final Window dialogWindow,
            @NonNull final View anchorView,
            final Point point,
            final Point offset) {
        // The window width follows its content; applyPanelLayout later gives the inner container
        // an explicit screen-wide size.
        setWindowWidth(dialogWindow, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 取消窗口背景变暗
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // With left and top gravity, the x and y set by setWindowPosition are offsets from the
        // top-left corner.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);

        dialogWindow.setWindowAnimations(2131886118);

        DialogReadyCallback readyCallback =
                new DialogReadyCallback(dialogWindow, point, anchorView, offset);

        onFirstLayout(dialogWindow, readyCallback);
    }


    /**
     * Rounds to the nearest whole pixel; for example, 8 dp at density 2.75 gives 22 px.
     */
    private static int dpToPx(Context context, float dp) {
        return Math.round(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dp,
                        context.getResources().getDisplayMetrics()));
    }

    /**
     * A zero id or null resources yields defaultValue. The pixel-offset lookup truncates the
     * dimension to whole pixels.
     */
    private static int getDimenOrDefault(
            @NonNull Window parentWindow, int resId, int defaultValue) {
        final Resources resources = parentWindow.getDecorView().getResources();
        if (resources != null && resId != 0) {
            return resources.getDimensionPixelOffset(resId);
        }
        return defaultValue;
    }

    /**
     * Returns null for a zero id or a null context, and setBackground(null) then removes the panel
     * background.
     */
    private static Drawable getDrawableOrNull(@NonNull Window parentWindow, int resId) {
        final Context context = parentWindow.getDecorView().getContext();
        if (context != null && resId != 0) {
            return context.getDrawable(resId);
        }
        return null;
    }


    /**
     * The modified params only reach the window through setAttributes.
     */
    private static void setWindowPosition(@NonNull Window dialogWindow, int x, int y) {
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.x = x;
        attributes.y = y;
        dialogWindow.setAttributes(attributes);
    }

    /**
     * Runs the callback once, on the decor view's first global layout, when child views already
     * have measured sizes. A null callback registers nothing.
     */
    private static void onFirstLayout(@NonNull Window parentWindow, ReadyCallback readyCallback) {
        if (readyCallback == null) {
            return;
        }

        ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 移除监听器以避免循环执行
                        parentWindow
                                .getDecorView()
                                .getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        // 子窗口位置初始化配置
                        readyCallback.onReady();
                    }
                };

        parentWindow.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private static void setWindowWidth(@NonNull Window dialogWindow, int width) {
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = width;
        dialogWindow.setAttributes(attributes);
    }

    /**
     * Acts only when parentPanel is a COUIAlertDialogMaxLinearLayout. With isShowMore, the panel
     * moves into a new LinearLayout sized to the screen width and the window rect height, and
     * clipping is turned off so the shadow drawn outside the panel stays visible. Without
     * isShowMore, only a maximum width is set. Both paths replace the background and request a
     * layout.
     */
    static void applyPanelLayout(@NonNull final Window parentWindow, boolean isShowMore) {
        View panel = parentWindow.findViewById(R.id.parentPanel);
        if (panel instanceof COUIAlertDialogMaxLinearLayout) {
            if (isShowMore) {
                int shadowSize =
                        getDimenOrDefault(
                                parentWindow, 2131167895, 0);
                LinearLayout container = new LinearLayout(parentWindow.getContext());
                // 容器铺满屏幕宽度与窗口高度
                ViewGroup.LayoutParams lp =
                        new ViewGroup.LayoutParams(
                                PanelSizeUtils.convertDpToPx(
                                        parentWindow.getContext(), parentWindow.getContext().getResources().getConfiguration().screenWidthDp),
                                PanelLayoutUtils.getWindowRect().height());
                container.setLayoutParams(lp);

                // The recorded location is applied only when PanelLayoutUtils allows it for this
                // context and its x is positive; an x of zero counts as not recorded.
                if (PanelLayoutUtils.shouldApplyWindowLocation(parentWindow.getContext())
                        && PanelLayoutUtils.getWindowLocation()[0] > 0) {
                    // 已记录窗口位置时，按该位置重新设置窗口属性
                    WindowManager.LayoutParams originLp = new WindowManager.LayoutParams();
                    // Copying the current attributes keeps width, flags and animations, so only
                    // gravity and position change.
                    originLp.copyFrom(parentWindow.getAttributes());
                    originLp.gravity = Gravity.TOP | Gravity.START;
                    originLp.x = PanelLayoutUtils.getWindowLocation()[0];
                    originLp.y = PanelLayoutUtils.getWindowLocation()[1];
                    parentWindow.setAttributes(originLp);
                }

                PanelSizeUtils.applyContainerStyle(
                        container, false);
                container.setClipToOutline(false);
                container.setClipChildren(false);

                panel.setClipToOutline(false);
                ((COUIAlertDialogMaxLinearLayout) panel).setClipChildren(false);

                // The container is added to the panel's former parent and the panel becomes its
                // only child. The cast requires the panel's parent to be a ViewGroup.
                ViewGroup parent = (ViewGroup) panel.getParent();
                parent.removeView(panel);
                parent.addView(container);
                container.addView(panel);

                // The shadow size comes from a dimension resource and falls back to 0 px only if
                // resources are missing.
                PanelShadowUtils.setShadow(
                        panel, 3, shadowSize, ContextCompat.getColor(parentWindow.getContext(), 2131100820));
            } else {
                ((COUIAlertDialogMaxLinearLayout) panel).setMaxWidth(
                        getDimenOrDefault(parentWindow, 2131165840, 0));
            }

            panel.setBackground(
                    getDrawableOrNull(
                            parentWindow, 2131231506));
            panel.requestLayout();
        }
    }

    /**
     * 项目菜单弹出在哪里
     *
     * @param dialogWindow 菜单窗口
     * @param anchorView 项目所在的锚点
     * @param anchorPoint 锚点左上角坐标
     */
    static void positionPanel(
            @NonNull Window dialogWindow,
            @NonNull View anchorView,
            Point anchorPoint,
            Point offset) {
        // With no anchor view but a point, the whole window moves to the point and the panel
        // margins are left untouched.
        if (anchorView == null && anchorPoint != null) {
            setWindowPosition(dialogWindow, anchorPoint.x, anchorPoint.y);
            return;
        }

        // This gap is added both to the height passed to calculatePosition and to the final top
        // margin, so the panel's space is reserved and then skipped over.
        int panelOffset = getDimenOrDefault(dialogWindow, 2131165462, 0);
        View panel = dialogWindow.findViewById(R.id.parentPanel);

        Point contentPos = null;
        // Only the anchor-view case pushes the panel down by 8 dp when calculatePosition places it
        // above PanelLayoutUtils.getMinTop().
        if (anchorPoint == null) {
            contentPos =
                    PanelLayoutUtils.calculatePosition(
                            anchorView.getContext(),
                            panel.getMeasuredWidth(),
                            panel.getMeasuredHeight() + panelOffset,
                            false);

            if (contentPos.y < PanelLayoutUtils.getMinTop()) {
                int paddingTop = dpToPx(anchorView.getContext(), 8);
                contentPos.y += paddingTop;
            }
        } else {
            contentPos =
                    PanelLayoutUtils.calculatePosition(
                            anchorView.getContext(),
                            panel.getMeasuredWidth(),
                            panel.getMeasuredHeight() + panelOffset,
                            false);
        }

        // Makes y relative to the window rect, then adds the caller's offset. Example: y 300,
        // window top 80 and offset (10, 20) give y 240, with x shifted right by 10.
        contentPos.y -= PanelLayoutUtils.getWindowRect().top;
        if (offset != null) {
            contentPos.x += offset.x;
            contentPos.y += offset.y;
        }

        // The position is applied as margins only when the panel is a LinearLayout; any other
        // panel type stays where layout put it.
        if (panel instanceof LinearLayout) {
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) panel.getLayoutParams();
            lp.topMargin = contentPos.y + panelOffset;

            Rect windowFrame = new Rect();
            // When no window location is recorded, the visible frame's left edge is subtracted in
            // LTR and added in RTL. Otherwise windowFrame stays at zero and changes nothing.
            if (PanelLayoutUtils.getWindowLocation()[0] == 0) {
                // 未记录窗口位置时，按可见显示区域修正边距
                anchorView.getWindowVisibleDisplayFrame(windowFrame);
            }
            // In RTL the start margin counts from the right edge: window width minus x minus panel
            // width. Example: width 1080, x 200, panel 400 and frame left 0 give 480.
            if (ViewCompat.getLayoutDirection(anchorView)
                    == View.LAYOUT_DIRECTION_RTL) {
                lp.setMarginStart(
                        PanelLayoutUtils.getWindowRect().width()
                                - contentPos.x
                                - panel.getMeasuredWidth()
                                + windowFrame.left);
            } else {
                lp.setMarginStart(contentPos.x - windowFrame.left);
            }
            panel.setLayoutParams(lp);
        }
    }

    /**
     * onFirstLayout invokes this once, after the decor view's first global layout.
     */
    interface ReadyCallback {
        void onReady();
    }
}
