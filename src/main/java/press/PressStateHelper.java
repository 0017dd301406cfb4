package press;

import android.view.View;

/**
 * Press feedback for a card-like view: while pressed the view shrinks a little and dims, and it
 * springs back when released. The type picks the strength (0: a card, any other: a small item).
 */
public class PressStateHelper {
    private static final long DURATION_MS = 200L;
    private final View view;
    private final float pressedScale;
    private boolean pressed;

    public PressStateHelper(View view, int type) {
        this.view = view;
        this.pressedScale = type == 0 ? 0.95f : 0.9f;
    }

    public void setPressed(boolean pressed) {
        if (this.pressed == pressed) {
            return;
        }
        this.pressed = pressed;
        float scale = pressed ? pressedScale : 1f;
        view.animate().cancel();
        view.animate().scaleX(scale).scaleY(scale).alpha(pressed ? 0.85f : 1f).setDuration(DURATION_MS).start();
    }

    public boolean isPressed() {
        return pressed;
    }
}
