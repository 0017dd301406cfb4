/*
 * Builds an Android Intent from an IntentInfo description, then launches it or checks whether it
 * can be resolved. createIntent applies the action, package, categories, data and type, and flags,
 * and then adds extras converted through BaseHandler.putExtras. start launches the result from the
 * given context, and canResolve asks whether any activity matches it.
 */
package router.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.ActivityUtils;
import com.heytap.cloud.router.bridge.IntentInfo;

import utils.CloudLog;

/**
 * 构造intent相关对象，例如 action, category, data, type, flags以及extras等
 */
public class IntentHandler extends BaseHandler<IntentInfo, Intent> {
    public IntentHandler() {
        tag = "IntentHandler";
    }

    private void applyAction(Intent intent, IntentInfo intentInfo) {
        if (!TextUtils.isEmpty(intentInfo.getAction())) {
            intent.setAction(intentInfo.getAction());
        }
    }

    private void applyFlags(Intent intent, IntentInfo intentInfo) {
        if (intentInfo.getFlags() != null) {
            // Flags are OR-ed onto the intent, so duplicates have no extra effect.
            for (Integer flag : intentInfo.getFlags()) {
                intent.addFlags(flag);
            }
        }
    }

    private void applyCategories(Intent intent, IntentInfo intentInfo) {
        if (intentInfo.getCategories() != null) {
            for (String category : intentInfo.getCategories()) {
                intent.addCategory(category);
            }
        }
    }

    private void applyPackage(Intent intent, IntentInfo intentInfo) {
        if (!TextUtils.isEmpty(intentInfo.getPackageName())) {
            intent.setPackage(intentInfo.getPackageName());
        }
    }

    private void applyData(Intent intent, IntentInfo intentInfo) {
        // Intent.setData clears the type and setType clears the data, so when both are present
        // they must be set together.
        if (!TextUtils.isEmpty(intentInfo.getData()) && !TextUtils.isEmpty(intentInfo.getType())) {
            intent.setDataAndType(Uri.parse(intentInfo.getData()), intentInfo.getType());
        } else if (!TextUtils.isEmpty(intentInfo.getData())) {
            intent.setData(Uri.parse(intentInfo.getData()));
        } else if (!TextUtils.isEmpty(intentInfo.getType())) {
            intent.setType(intentInfo.getType());
        }
    }

    private void applyExtras(Intent intent, IntentInfo intentInfo) {
        if (intentInfo.getExtras() == null || intentInfo.getExtras().isEmpty()) {
            return;
        }

        // A fresh bundle is attached only if at least one extra survived conversion, so an
        // all-invalid map adds no empty extras.
        Bundle bundle = new Bundle();
        putExtras(bundle, intentInfo.getExtras());
        if (!bundle.isEmpty()) {
            intent.putExtras(bundle);
        }
    }

    /**
     * Returns null only when intentInfo is null; empty fields are simply left unset.
     */
    protected Intent createIntent(IntentInfo intentInfo) {
        if (intentInfo == null) {
            CloudLog.error(tag, "getHandleObject, intentInfo is null");
            return null;
        }

        Intent intent = new Intent();
        applyAction(intent, intentInfo);
        applyPackage(intent, intentInfo);
        applyCategories(intent, intentInfo);
        applyData(intent, intentInfo);
        applyFlags(intent, intentInfo);
        applyExtras(intent, intentInfo);
        return intent;
    }

    public void start(Context context, IntentInfo intentInfo) {
        if (context == null || intentInfo == null) {
            CloudLog.error(tag, "handle, context or intentInfo is null");
            return;
        }

        Intent intent = createIntent(intentInfo);
        if (intent == null) {
            CloudLog.error(tag, "intent is null");
            return;
        }

        try {
            // A request code of -1 means no result is wanted, and only an Activity context can
            // receive one.
            if (context instanceof Activity && intentInfo.getRequestCode() != -1) {
                ((Activity) context).startActivityForResult(intent, intentInfo.getRequestCode());
            } else {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Launch failures, such as a missing target activity, are logged instead of reaching
            // the caller.
            CloudLog.error(tag, e.toString());
        }
    }

    public boolean canResolve(Context context, IntentInfo intentInfo) {
        // Builds the same intent that start would send, without the NEW_TASK flag added at launch
        // time, and checks it with ActivityUtils.
        Intent intent = createIntent(intentInfo);
        return ActivityUtils.isIntentResolvable(context, intent);
    }
}
