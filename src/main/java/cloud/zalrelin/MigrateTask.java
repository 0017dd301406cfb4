/*
 * A migration step whose type is a bit flag; run returns true once complete.
 */
package cloud.zalrelin;

import android.content.Context;

public interface MigrateTask {
    int getType();
    boolean run(Context context);
}
