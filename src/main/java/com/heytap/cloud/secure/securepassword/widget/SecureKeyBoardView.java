/*
 * Lays out the digits 1 to 9, 0 and a delete key as a three-column RecyclerView grid, fed by
 * KeyBoardAdapter. A custom GridLayoutManager moves the last two keys so the bottom row puts 0 in
 * the middle column and delete on the right, always left to right.
 */
package com.heytap.cloud.secure.securepassword.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

public class SecureKeyBoardView extends RecyclerView {

    /**
     * Positions 9 ("0") and 10 ("tag_delete") are the two keys the layout manager shifts.
     */
    private final String[] keys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "tag_delete"};
    private KeyBoardAdapter adapter;

    public SecureKeyBoardView(@NonNull Context context) {
        this(context, null);
    }

    public SecureKeyBoardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initKeyboard(context);
    }

    private void initKeyboard(Context context) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Turning off splitting stops touches from reaching two keys at once, so a multi-finger
        // press cannot enter two digits.
        setMotionEventSplittingEnabled(false);
        setBackground(new ColorDrawable(context.getColor(2131101966)));
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3) {
            @Override
            public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
                // The shift applies only when exactly 11 key views are laid out. With any other
                // count the default layout is used.
                if (getChildCount() != 11) {
                    super.layoutDecoratedWithMargins(child, left, top, right, bottom);
                    return;
                }

                // The "0" and delete keys on the last row are shifted one column to the right.
                int rightMargin = right;
                int leftMargin = left;
                // With 360 px columns, the "0" key at 0–360 moves to 360–720 and the delete key
                // at 360–720 moves to 720–1080.
                if (getPosition(child) == 9 || getPosition(child) == 10) {
                    leftMargin = right;
                    rightMargin = right + (right - left);
                }
                super.layoutDecoratedWithMargins(child, leftMargin, top, rightMargin, bottom);
            }

            @Override
            protected boolean isLayoutRTL() {
                return false;
            }
        };

        setLayoutManager(layoutManager);

        List<String> keyList = Arrays.asList(keys);
        adapter = new KeyBoardAdapter(keyList);
        setAdapter(adapter);
    }

}
