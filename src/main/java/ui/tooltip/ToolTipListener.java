package ui.tooltip;

/** Told when the tool tip is dismissed by a tap on its arrow. */
public interface ToolTipListener {
    void onDismiss();
}
