/*
 * Handler that AppMainRemoteDispatcher runs for one command, returning a result Bundle.
 */
package com.heytap.cloud.remote;

import android.content.Context;
import android.os.Bundle;

public interface RemoteCaller {

    Bundle call(Context context, Bundle args);

}
