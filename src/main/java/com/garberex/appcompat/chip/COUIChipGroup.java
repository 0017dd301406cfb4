/*
 * Subclasses Material's ChipGroup unchanged; the three constructors forward their arguments, so
 * chip layout, spacing and selection follow ChipGroup.
 */
package com.garberex.appcompat.chip;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.chip.ChipGroup;

/** The UI kit's group of chips: Material's. */
public class COUIChipGroup extends ChipGroup {

    public COUIChipGroup(Context context) {
        super(context);
    }

    public COUIChipGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIChipGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
