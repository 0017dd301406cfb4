/*
 * toList ignores its argument and returns ImmutableListUtils.toUnmodifiableList applied to an
 * empty array.
 */
package ui.state;

import com.heytap.cloud.ui.ImmutableListUtils;

import java.util.List;

public final class EmptyListProviderB {
  public static List toList(Object value) {
    Object[] array = {};
    return ImmutableListUtils.toUnmodifiableList(array);
  }
}
