// Stand-in for the key management daemon's callback interface (com.heytap.osec.kms AIDL): the app implements it, the daemon calls it.
package com.heytap.osec.kms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IKmsCallback extends IInterface {
    void onReqKmsInstanceResponse(OsecKeyStore response);

    void onSmsCodeResponse(AidlResponse response);

    abstract class Stub extends Binder implements IKmsCallback {
        private static final String DESCRIPTOR = "com.heytap.osec.kms.IKmsCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
