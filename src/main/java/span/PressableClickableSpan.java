/*
 * A ClickableSpan whose text colour follows a pressed flag; subclasses supply onClick, while
 * SpanTouchMovementMethod flips setPressed and redraws the text.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A link coloured one way at rest and another while pressed. */
public abstract class PressableClickableSpan extends ClickableSpan {
    private final int normalColor;
    private final int pressedColor;
    private boolean pressed;

    public PressableClickableSpan(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after the base styling, so the chosen colour replaces the link colour ClickableSpan
        // sets.
        ds.setColor(pressed ? pressedColor : normalColor);
    }
}
