/*
 * Declares only a static hook reporting that no type converters are required.
 */
package app.slice.dao;

import java.util.Collections;
import java.util.List;

public final class StateDaoImpl implements PlaceholderDao {
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
