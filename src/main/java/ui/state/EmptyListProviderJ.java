/*
 * toList ignores both arguments and returns ImmutableListUtils.toUnmodifiableList applied to an
 * empty array.
 */
package ui.state;

import com.heytap.cloud.ui.ImmutableListUtils;

import java.util.List;

public final class EmptyListProviderJ {
  public static List toList(Object first, Object second) {
    Object[] array = {};
    return ImmutableListUtils.toUnmodifiableList(array);
  }
}
