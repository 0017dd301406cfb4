/*
 * Makes a touched link show as pressed. On DOWN it finds the PressableClickableSpan under the
 * finger, marks it pressed and redraws. On UP or CANCEL it clears that state and the selection.
 * Every event still reaches LinkMovementMethod, which runs the click.
 */
package span;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/** Passes taps to the clickable spans and shows a PressableClickableSpan pressed while touched. */
public class SpanTouchMovementMethod extends LinkMovementMethod {
    /**
     * The span marked pressed by the last DOWN, kept until UP or CANCEL clears it.
     */
    private PressableClickableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                widget.invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                widget.invalidate();
            }
            // Runs on every UP or CANCEL, even when no pressable span was touched.
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private PressableClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Moves the touch point into layout coordinates by taking off the padding and adding the
        // scroll, as the layout lookups below expect.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        // Without a layout there is no text position to test, so nothing is pressed.
        if (widget.getLayout() == null) {
            return null;
        }
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        PressableClickableSpan[] spans = buffer.getSpans(offset, offset, PressableClickableSpan.class);
        // Where several spans cover the offset, the first one returned wins.
        return spans.length > 0 ? spans[0] : null;
    }
}
