/*
 * Handles a remote call by reading the Parcelable stored under "event" in the bundle, logging it,
 * and posting it to the default EventBus when present; it always returns null.
 */
package eventcall;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import org.greenrobot.eventbus.EventBus;
import utils.CloudLog;

import com.heytap.cloud.remote.RemoteCaller;

public class EventBusCaller implements RemoteCaller {
    @Override
    public Bundle call(Context context, Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable("event");
        CloudLog.info("EventBusCaller", "call event:" + parcelable);
        if (parcelable != null) {
            EventBus.getDefault().post(parcelable);
        }
        return null;
    }
}
