// Stand-in for the recipient chips library's entry (com.android.ex.chips.RecipientEntry): one recipient, a name and
// the address (here a phone number) it goes to.
package com.android.ex.chips;

public class RecipientEntry {
    private final String displayName;
    private final String destination;

    public RecipientEntry(String displayName, String destination) {
        this.displayName = displayName;
        this.destination = destination;
    }

    /** The name shown; the destination itself when the recipient was typed without one. */
    public String getDisplayName() {
        return displayName == null || displayName.isEmpty() ? destination : displayName;
    }

    public String getDestination() {
        return destination;
    }
}
