package cloud.brivonix;

import com.heytap.cloud.ui.ImmutableListUtils;

import java.util.List;

public final class ModuleListUtils {
    // The argument is not used; the result is always an empty list.
    public static List emptyList(Object element) {
        return ImmutableListUtils.toUnmodifiableList(new Object[]{});
    }
}
