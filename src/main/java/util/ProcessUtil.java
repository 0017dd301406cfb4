package util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.ProcessUtils;

import app.context.GlobalContext;

/**
 * Which process this is: the main process carries the package's name, a service declared with
 * android:process runs in its own.
 */
public final class ProcessUtil {

    private ProcessUtil() {
    }

    public static String getCurrentProcessName() {
        return ProcessUtils.getCurrentProcessName();
    }

    public static boolean isCurrentProcess(String processName) {
        return processName != null && processName.equals(getCurrentProcessName());
    }

    public static boolean isMainProcess(Context context) {
        return context != null && context.getPackageName().equals(getCurrentProcessName());
    }

    public static boolean isMainProcess() {
        return isMainProcess(GlobalContext.getContext());
    }

    /** The process the manifest declares for the service (the package's own when none), or null if it is not declared. */
    public static String getServiceProcessName(Context context, Class<?> serviceClass) {
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(new ComponentName(context, serviceClass), 0);
            return TextUtils.isEmpty(info.processName) ? context.getPackageName() : info.processName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the service runs in a process other than the main one. */
    public static boolean isMultiProcess(Context context, String serviceProcessName) {
        return serviceProcessName != null && !serviceProcessName.equals(context.getPackageName());
    }
}
