package span;

import android.content.Context;
import android.view.View;

import text.link.HighlightClickableSpan;

/** A highlighted link in a text that runs the given action when tapped. */
public class ClickableTextSpan extends HighlightClickableSpan {
    private Runnable onClick;

    public ClickableTextSpan(Context context) {
        super(context);
    }

    public void setOnClick(Runnable onClick) {
        this.onClick = onClick;
    }

    @Override
    public void onClick(View widget) {
        super.onClick(widget);
        if (onClick != null) {
            onClick.run();
        }
    }
}
