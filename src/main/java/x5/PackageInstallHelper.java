/*
 * Installs a package by reflectively calling PackageManager.installPackage(Uri,
 * IPackageInstallObserver, int, String) on the given manager. The optional InstallCallback is
 * wrapped in an observer stub that forwards the package name and return code. Any Throwable,
 * including the method not existing, is caught and logged under the tag CompatibleWrapper, so the
 * caller gets neither a result nor an exception.
 */
package x5;

import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class PackageInstallHelper {

    public interface InstallCallback {
        void packageInstalled(String packageName, int result);
    }

    public static void installPackage(PackageManager pm, Uri packageUri, InstallCallback callback, int flags, String installerPackageName) {
        try {
        // 构造 IPackageInstallObserver 实例
        IPackageInstallObserver.Stub observer = null;
        // A null callback leaves the observer null, so the install is requested with no completion
        // report.
        if (callback != null) {
            observer = new IPackageInstallObserver.Stub() {
                @Override
                public void packageInstalled(String packageName, int returnCode) {
                    callback.packageInstalled(packageName, returnCode);
                }
            };
        }

            // 调用 installPackage 方法 (a hidden API of older Android versions, reached by reflection)
            PackageManager.class.getMethod("installPackage", Uri.class, IPackageInstallObserver.class, int.class, String.class)
                    .invoke(pm, packageUri, observer, flags, installerPackageName);
        } catch (Throwable throwable) {
            // 获取异常的字符串表示
            String errorMessage = throwable.toString();

            // 打印异常信息
            Log.e("CompatibleWrapper", errorMessage);
        }
    }
}
