package task;

/**
 * Button clicks of a two-button dialog. The first (negative) button arrives as onNegative,
 * onFirstClick, onDisagree and onCancel, the second (positive) as onPositive, onSecondClick,
 * onAgree and onConfirm: a listener overrides the names it uses and the dialog calls any of them.
 */
public interface DialogClickListener {
    default void onNegative() {
        onFirstClick();
    }

    default void onPositive() {
        onSecondClick();
    }

    default void onFirstClick() {
        onDisagree();
    }

    default void onSecondClick() {
        onAgree();
    }

    default void onDisagree() {
        onCancel();
    }

    default void onAgree() {
        onConfirm();
    }

    default void onCancel() {
    }

    default void onConfirm() {
    }
}
