package com.garberex.appcompat.banner;

/**
 * The UI kit's banner position helper: a looping banner reports one padding page before and one
 * after the real pages; this maps an adapter position onto a real item index.
 */
public class COUIBannerPositionMapper {

    /**
     * With loop on, position 0 (leading padding) is the last real item, count + 1 (trailing
     * padding) is the first, and every other position is one past its item. Without loop the
     * position is the index.
     */
    public static int getRealPosition(boolean loop, int position, int count) {
        if (!loop || count <= 0) {
            return position;
        }
        if (position == 0) {
            return count - 1;
        }
        if (position == count + 1) {
            return 0;
        }
        return position - 1;
    }
}
