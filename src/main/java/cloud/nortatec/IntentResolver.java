/*
 * Reports whether any activity matches the given intent by querying the package manager with flag
 * value 1 and checking for a non-empty result.
 */
package cloud.nortatec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentResolver {
    @SuppressLint("WrongConstant")
    public static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 1);
        return resolveInfoList.size() > 0;
    }
}
