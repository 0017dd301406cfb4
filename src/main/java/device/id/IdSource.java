/*
 * Abstract id provider whose subclasses supply a primary and a secondary id, a support check and a
 * refresh.
 */
package device.id;

import android.content.Context;

public abstract class IdSource
{

    public abstract String getPrimaryId(Context context);

    public abstract String getSecondaryId(Context context);

    public abstract boolean isSupported();

    public abstract void refresh(Context context);
}
