/*
 * The base preference row for the views in this package. It supplies a default item style when
 * none is given and, when the root item view is a card-list layout, removes its horizontal margin
 * and sets equal start and end padding from one dimension resource while keeping the top and
 * bottom padding.
 */
package com.heytap.cloud.ui.view.preferenceitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.garberex.appcompat.itemview.COUIBaseListItemView;

public class CloudPreferenceItemView extends COUIBaseListItemView {

    public CloudPreferenceItemView(Context context) {
        this(context, null);
    }

    public CloudPreferenceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudPreferenceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes the default style directly; the four-argument constructor maps a 0 to the same
        // style, so both paths agree.
        this(context, attrs, defStyleAttr, 2131886607);
    }

    public CloudPreferenceItemView(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        // falls back to the default item style when no style resource is given
        super(context, attrs, defStyleAttr, defStyleRes == 0 ? 2131886607 : defStyleRes);
        View rootItemView = getRootItemView();
        // Other root view types keep their margins and padding unchanged.
        if (rootItemView instanceof COUICardListSelectedItemLayout) {
            ((COUICardListSelectedItemLayout) rootItemView).setMarginHorizontal(0);
            // Relative padding lets the start and end insets follow the layout direction in
            // right-to-left locales.
            rootItemView.setPaddingRelative(
                    context.getResources().getDimensionPixelOffset(2131166320),
                    rootItemView.getPaddingTop(),
                    context.getResources().getDimensionPixelOffset(2131166320),
                    rootItemView.getPaddingBottom());
        }
    }
}
