package tips;

import android.graphics.drawable.Drawable;
import android.view.View;

/** A top tip: an icon, a text, up to two buttons and a close button. */
public interface ITopTipsView {
    void setStartIcon(Drawable startIcon);

    void setTipsText(CharSequence text);

    void setNegativeButton(CharSequence negativeText);

    void setPositiveButton(CharSequence positiveText);

    void setCloseDrawable(Drawable closeDrawable);

    void setTipsTextColor(int color);

    void setNegativeButtonListener(View.OnClickListener listener);

    void setPositiveButtonListener(View.OnClickListener listener);

    void setCloseBtnListener(View.OnClickListener listener);

    void setPositiveButtonColor(int color);

    void setNegativeButtonColor(int color);
}
