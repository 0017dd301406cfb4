package n1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.cloud.base.commonsdk.baseutils.PermissionUtils;
import com.cloud.base.commonsdk.permission.PermissionDialog;
import com.heytap.cloud.router.service.ProfileProvider;

import cloud.fendarel.CloudRouter;
import router.ServiceLocator;

/**
 * The app's page routes and the checks made before a page opens.
 */
public class AppRouter {
    private static final String PATH_HOME = "/homepage/CloudSettingsActivity2";
    private static final String PATH_BACKUP = "/backup/BackupRestoreMainActivity";

    private static final AppRouter INSTANCE = new AppRouter();

    public static AppRouter getInstance() {
        return INSTANCE;
    }

    public ServiceLocator.Request build(String path) {
        return ServiceLocator.getInstance().build(path);
    }

    public <T> T getService(Class<? extends T> service) {
        return ServiceLocator.getInstance().getService(service);
    }

    public void startBackup(Context context) {
        build(PATH_BACKUP).navigate(context);
    }

    /** The app's features page, which the profile provider opens. */
    public void openFeature(Context context) {
        getService(ProfileProvider.class).loadProfile(context);
    }

    /** The current device's own page: the home screen with the caller's extras. */
    public void openCurrentDevice(Context context, android.os.Bundle bundle) {
        CloudRouter.getInstance().route(PATH_HOME).withBundle(bundle).navigateWith(context);
    }

    /** Back to the home screen, dropping the pages above it. */
    public void navigateBack(Activity activity) {
        CloudRouter.getInstance().route(PATH_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigateWith(activity);
    }

    /**
     * True when the cloud service's permissions are missing: they are asked for and the caller
     * stops; false when all are held.
     */
    public boolean interceptPermission(Activity activity) {
        if (PermissionUtils.hasRequiredPermissions(activity)) {
            return false;
        }
        if (activity instanceof FragmentActivity) {
            new PermissionDialog((FragmentActivity) activity)
                    .requestPermissions(PermissionUtils.getRequiredPermissions(activity, false), null, true, true);
        }
        return true;
    }
}
