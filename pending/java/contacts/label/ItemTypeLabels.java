package contacts.label;

import com.oplus.contacts.common.ItemType;

public interface ItemTypeLabels {
    String getLabel(ItemType type);
}
