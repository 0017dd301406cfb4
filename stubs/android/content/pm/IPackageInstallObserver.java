// Stand-in for the platform's hidden IPackageInstallObserver (an AIDL callback of PackageManager.installPackage in
// older Android versions; the SDK this builds against no longer holds it): the binder interface and its Stub, no more.
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
