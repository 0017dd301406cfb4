/*
 * Reads the skin temperature from the system service registered as "horae" through a raw binder
 * transaction, using one lazily created singleton. getInstance refreshes a static enable flag from
 * a system property, then returns the instance whose constructor has already tried to bind. The
 * binder is held in remote, cleared by the death recipient when the service dies, and reconnected
 * by isHoraeAvailable on the next query. Failures come back as -102 rather than as exceptions,
 * both from the blocking getSkinThermal and through the callback of getSkinThermalAsync, which
 * runs the query on a background thread.
 */
package app.thermal;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import utils.CloudLog;
import app.proxy.ActivityManagerProxy;
import app.proxy.BuildInfoProxy;
import system.SystemPropertiesGet;
import thread.ThreadUtils;

public class ThermalControlUtils {

    private static final String TAG = "ThermalControlUtils";

    /**
     * Zero means the service is switched off. getInstance rewrites it on every call, and
     * isHoraeAvailable reads it.
     */
    private static int horaeEnable = 0;

    private static final String descriptor = BuildInfoProxy.instance.getHoraeInterfaceDescriptor();

    private IBinder remote;

    private boolean supported = false;

    private boolean checked = false;

    /**
     * Nulling remote makes the next isHoraeAvailable call reconnect instead of transacting on a
     * dead binder.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        public void binderDied() {
            Log.d(TAG, "HoraeProxyUtils binderDied");
            remote = null;
        }
    };

    private static class InstanceHolder {
        private static final ThermalControlUtils instance = new ThermalControlUtils();
    }

    /**
     * Caches the first answer, so once checked is set, later calls skip the query. For example, a
     * first reading of -102 fails the range test and leaves the feature reported as unsupported
     * for good.
     */
    public boolean isThermalSupported() {
        if (checked) {
            return supported;
        }


        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            float temperature = getSkinThermal();
            if (temperature > -30.0f && temperature < 100.0f) supported = true;
        }
        checked = true;

        return supported;
    }

    public interface SkinThermalCallback{
        void onSkinThermal(float thermal);
    }

    private ThermalControlUtils(){
        connectHorae();
    }

    /**
     * Synchronized so concurrent reconnects don't interleave writes to remote. A lookup exception
     * or a failed linkToDeath leaves remote null, which callers treat as not connected.
     */
    private synchronized IBinder connectHorae() {
        try {
            remote = ActivityManagerProxy.instance.getServiceBinder("horae");
        } catch (Exception e) {
            CloudLog.debug(TAG, "connectHoraeService : " + e);
        }
        if (remote != null) {
            try {
                remote.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                remote = null;
            }
        }
        CloudLog.debug(TAG, "mRemote " + remote);
        return remote;
    }

    public static ThermalControlUtils getInstance(Context context) {
        // The latest property value governs every later query, because this shared flag is
        // overwritten on each call.
        horaeEnable = SystemPropertiesGet.getInt(context, "persist.sys.horae.enable", 1);
        return InstanceHolder.instance;
    }

    private boolean isHoraeAvailable() {
        if (horaeEnable == 0) {
            Log.e(TAG, "horae is not open");
            return false;
        }
        if (remote == null && connectHorae() == null) {
            Log.e(TAG, "Cannot connect to HoraeService");
            return false;
        }
        return true;
    }

    /**
     * Delivers its result through the callback instead of returning it, and sends -102 both when
     * the service is unavailable and when the transaction throws.
     */
    private void querySkinThermal(SkinThermalCallback callback) {
        if (!isHoraeAvailable() && callback != null) {
            callback.onSkinThermal(-102f);
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            remote.transact(17, data, reply, 0);
            float f = reply.readFloat();
            CloudLog.debug(TAG, "skinThermal:" + f);
            if (callback != null) {
                callback.onSkinThermal(f);
            }
            return;
        } catch (Exception e) {
            CloudLog.debug(TAG, "get SkinThermal has Exception : " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        if (callback != null) {
            callback.onSkinThermal(-102f);
        }
    }

    public float getSkinThermal() {
        if (!isHoraeAvailable()) {
            return -102f;
        }
        // Both parcels are recycled in the finally block, so each query gives them back even when
        // transact throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor); // transaction 17 replies with the skin temperature
            remote.transact(17, data, reply, 0);
            float skinThermal = reply.readFloat();
            CloudLog.info(TAG, "skinThermal:" + skinThermal);
            return skinThermal;
        } catch (Exception e) {
            CloudLog.debug(TAG, "get SkinThermal has Exception : " + e);
            return -102f;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void getSkinThermalAsync(SkinThermalCallback callback) {
        // The callback is invoked on the thread that ThreadUtils.runInBackground uses, not on the
        // caller's thread.
        ThreadUtils.runInBackground(() -> {
            querySkinThermal(callback);
        });
    }
}
