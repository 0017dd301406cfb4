/*
 * Adds two features to the AndroidX Toolbar. The first is an optional centred title: after the
 * normal layout, the visible child TextView whose text equals the title is moved to the middle of
 * the toolbar. The second is a red dot on menu item icons. The item's own icon is saved in a map
 * by item id, and the dot is built as a layer over that saved icon. A negative count puts the
 * saved icon back and drops it from the map. clearMenu empties both the menu and the map.
 */
package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/** The app's toolbar: a Toolbar whose title may be centred and whose menu items may carry a red dot. */
public class COUIToolbar extends Toolbar {

    private boolean titleCenter;
    /** Menu item id to the icon it had before a red dot was drawn over it. */
    private final SparseArray<Drawable> plainIcons = new SparseArray<>();

    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsTitleCenterStyle(boolean center) {
        // Layout is requested only when the style actually changes.
        if (titleCenter != center) {
            titleCenter = center;
            requestLayout();
        }
    }

    public boolean isTitleCenterStyle() {
        return titleCenter;
    }

    /** The TextView showing the title; null while no title is set. */
    public TextView getCouiTitleTextView() {
        // The title view is found by matching its text against the title, so the first child
        // TextView showing the same text is returned.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), getTitle())) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The normal layout runs first, and the title is then moved to the middle.
        super.onLayout(changed, l, t, r, b);
        if (!titleCenter || TextUtils.isEmpty(getTitle())) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == VISIBLE
                    && TextUtils.equals(((TextView) child).getText(), getTitle())) {
                int width = child.getWidth();
                // Centred across the whole toolbar, not the space between navigation and menu; a
                // 300 px title in a 1080 px toolbar starts at 390, and its top and bottom stay
                // where they were.
                int left = (getWidth() - width) / 2;
                child.layout(left, child.getTop(), left + width, child.getBottom());
                break;
            }
        }
    }

    /** Shows a red dot on the menu item's icon when count is 0 or more; -1 hides it. */
    public void setRedDot(int itemId, int count) {
        // An id not in the menu is ignored.
        MenuItem item = getMenu().findItem(itemId);
        if (item == null) {
            return;
        }
        // The first call saves the item's own icon, so later calls layer over that icon rather
        // than one that already has a dot.
        Drawable plain = plainIcons.get(itemId);
        if (plain == null) {
            plain = item.getIcon();
            if (plain == null) {
                // An item without an icon gets no dot and nothing is saved.
                return;
            }
            plainIcons.put(itemId, plain);
        }
        // Only the sign of count matters: negative restores the saved icon and forgets it, and
        // zero or more adds the same dot.
        if (count < 0) {
            item.setIcon(plain);
            plainIcons.remove(itemId);
        } else {
            LayerDrawable layered = new LayerDrawable(new Drawable[]{plain, new DotDrawable()});
            // For a 24 px icon the dot is 6 px, and the insets leave it a 6 x 6 px area in the
            // top-right corner (left 18, bottom 18).
            int size = Math.max(plain.getIntrinsicWidth(), 1);
            int dot = Math.max(size / 4, 1);
            // The arguments are layer index, then left, top, right and bottom insets; the bottom
            // inset is kept from going negative for short icons.
            layered.setLayerInset(1, size - dot, 0, 0, Math.max(plain.getIntrinsicHeight() - dot, 0));
            item.setIcon(layered);
        }
    }

    /** The red dot by the item's position in the menu. */
    public void setRedDotByIndex(int index, int count) {
        if (index >= 0 && index < getMenu().size()) {
            setRedDot(getMenu().getItem(index).getItemId(), count);
        }
    }

    public void clearMenu() {
        getMenu().clear();
        // The saved icons go with the menu, so ids reused by a new menu cannot bring back old
        // icons.
        plainIcons.clear();
    }

    /** A filled red circle. */
    public static final class DotDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public DotDrawable() {
            paint.setColor(0xFFFF3B30);
        }

        @Override
        public void draw(Canvas canvas) {
            // The radius is half the smaller side of the bounds, so the circle fits inside a
            // rectangle of any shape.
            float r = Math.min(getBounds().width(), getBounds().height()) / 2f;
            canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), r, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
