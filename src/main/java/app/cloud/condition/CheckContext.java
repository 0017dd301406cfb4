/*
 * Plain holder for the Android context, condition params and package name that each checker
 * receives.
 */
package app.cloud.condition;

import android.content.Context;

import com.heytap.cloud.sync.module.model.ConditionParams;

public class CheckContext {
    public Context context;
    public ConditionParams params;
    public String packageName;
}
