package v6;

import android.graphics.Path;
import android.graphics.RectF;

/** Builds the outline of a rounded rectangle into a reused path. */
public final class RoundRectPath {
    private RoundRectPath() {
    }

    public static Path build(Path path, RectF rect, float radius) {
        Path p = path == null ? new Path() : path;
        p.reset();
        p.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return p;
    }
}
