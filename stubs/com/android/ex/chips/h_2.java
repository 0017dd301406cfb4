// Stand-in for the recipient chips library's chip (com.android.ex.chips.h_2 under its short name): the recipient
// one chip of a RecipientEditTextView stands for.
package com.android.ex.chips;

public class h_2 extends RecipientEntry {

    public h_2(String displayName, String destination) {
        super(displayName, destination);
    }

    /** The name the chip shows. */
    public String m() {
        return getDisplayName();
    }

    /** The address the chip sends to: the destination without the spaces, dashes and brackets a number is typed with. */
    public String i() {
        return getDestination().replaceAll("[\\s\\-()]", "");
    }
}
