/*
 * Maps an ItemType to the display label text shown for it.
 */
package contacts.label;

import com.garberex.appcompat.adapter.ItemType;

public interface ItemTypeLabels {
    String getLabel(ItemType type);
}
