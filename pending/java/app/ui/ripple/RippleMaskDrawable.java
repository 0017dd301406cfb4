/*
 * Mask drawable that pushes its fixed inset into the base class right before each draw.
 */
package app.ui.ripple;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import mask.RippleMaskBase;

public class RippleMaskDrawable extends RippleMaskBase {
    private int inset = 0;

    RippleMaskDrawable(int inset) {
        this.inset = inset;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        setInset(inset);
        super.draw(canvas);
    }
}
