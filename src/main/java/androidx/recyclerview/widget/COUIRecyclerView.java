package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The UI kit's list: a RecyclerView whose over-scroll effect may be turned off and which may
 * ignore further fingers put down during a touch.
 */
public class COUIRecyclerView extends RecyclerView {

    private boolean pointerDownActionEnabled = true;
    private boolean pressHideDivider;

    public COUIRecyclerView(Context context) {
        super(context);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOverScrollEnable(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    /** When false, a second finger put down during a touch is ignored. */
    public void setEnablePointerDownAction(boolean enable) {
        pointerDownActionEnabled = enable;
    }

    /** Whether item dividers hide under a pressed item. */
    public void setPressHideDivider(boolean hide) {
        pressHideDivider = hide;
    }

    public boolean isPressHideDivider() {
        return pressHideDivider;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!pointerDownActionEnabled && ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
