/*
 * Shows a numeric keypad as a three-column grid built from eleven items: the digits "1" to "9",
 * then "0", then the "tag_delete" key, rendered by KeyBoardAdapter. The layout manager is fixed to
 * left-to-right. It moves the last row right by one cell, so "0" sits in the middle column and
 * delete in the right column. Overscroll effects and split touches are turned off.
 */
package com.heytap.cloud.securepassword.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public class SecureKeyBoardView extends RecyclerView {
    private KeyBoardAdapter adapter;
    /**
     * Order matters: the layout override moves positions 9 and 10, so "0" and the delete key must
     * stay last.
     */
    private final String[] items = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "tag_delete"};

    public SecureKeyBoardView(@NonNull Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Stops two fingers from pressing separate keys at the same time.
        setMotionEventSplittingEnabled(false);
        setBackground(new ColorDrawable(context.getColor(2131101995)));
        setLayoutManager(new GridLayoutManager(context, 3) {
            @Override
            protected boolean isLayoutRTL() {
                // Keeps column order the same in right-to-left locales, so the shift in the last
                // row always moves keys toward the right.
                return false;
            }

            // With all keys present, "0" and delete are shifted right by one cell width.
            @Override
            public void layoutDecoratedWithMargins(View view, int i, int i2, int i3, int i4) {
                int childCount = getChildCount();
                // Until all eleven children are attached, every key uses the default grid
                // position.
                if (childCount != 11) {
                    super.layoutDecoratedWithMargins(view, i, i2, i3, i4);
                    return;
                }
                if (getPosition(view) == 9 || getPosition(view) == childCount - 1) {
                    // Both edges move right by one cell width. With 100
                    // px cells, "0" moves from 0–100 to 100–200.
                    int width = i3 - i;
                    i += width;
                    i3 += width;
                }
                super.layoutDecoratedWithMargins(view, i, i2, i3, i4);
            }
        });
        KeyBoardAdapter keyBoardAdapter = new KeyBoardAdapter(Arrays.asList(this.items));
        this.adapter = keyBoardAdapter;
        setAdapter(keyBoardAdapter);
    }

    public SecureKeyBoardView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }
}
