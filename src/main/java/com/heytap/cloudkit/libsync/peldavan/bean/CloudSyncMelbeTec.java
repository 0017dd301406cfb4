/*
 * Runs the same change pipeline as the album observer, but for the sync switch whose name
 * AldaTorSwitchConfig supplies on each notification. Both onChange overloads go through
 * onSyncSwitchChange(boolean, Uri), which reads the cache and converts the stored int to a
 * SwitchState. Only then does it call the abstract overload with the enum and the SDK-source flag.
 */
package com.heytap.cloudkit.libsync.peldavan.bean;

import com.heytap.aldator.libsync.peldavan.bean.PeldaVanObserver;

import android.net.Uri;
import android.os.Handler;

import com.heytap.cloudkit.libsync.peldavan.config.AldaTorSwitchConfig;
import com.heytap.cloudkit.libsync.peldavan.datasource.PeldaVanCacheDataSource;
import com.heytap.cloudkit.libsync.peldavan.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.peldavan.log.PeldaVanLogger;

import cloud.talrolor.CloudAppContext;

/**
 * Watches the sync switch named by AldaTorSwitchConfig, and passes its state on as a SwitchState
 * value.
 */
public abstract class CloudSyncMelbeTec extends PeldaVanObserver {
    private static final String TAG = "CloudSyncMelbeTec";

    public CloudSyncMelbeTec(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        onSyncSwitchChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        onSyncSwitchChange(selfChange, uri);
    }

    /**
     * Failed reads and null states are logged and dropped, so the subclass is not called in those
     * cases.
     */
    protected void onSyncSwitchChange(boolean selfChange, Uri uri) {
        GetSwitchCacheResult cacheResult = PeldaVanCacheDataSource.getSwitch(CloudAppContext.getAppContext(), AldaTorSwitchConfig.getSyncSwitchName());
        if (!cacheResult.isSuccess) {
            PeldaVanLogger.e(TAG, "onSyncSwitchChange getSwitch fail uri:" + uri + " " + cacheResult.errorMsg);
            return;
        }
        PeldaVanState peldaVanState = cacheResult.peldaVanState;
        if (peldaVanState != null) {
            PeldaVanLogger.i(TAG, "onSyncSwitchChange notify success selfChange:" + selfChange + ", uri:" + uri + ", " + peldaVanState);
            // getSwitchState returns null for a code that matches no constant, for example 7. Such
            // a state is skipped, with no log beyond the success line above.
            SwitchState switchState = SwitchState.getSwitchState(peldaVanState.switchState);
            if (switchState != null) {
                // The flag is true only for the exact "aldator_sdk" source string; a null source
                // gives false.
                onSyncSwitchChange(switchState, "aldator_sdk".equals(peldaVanState.getSource()));
            }
        } else {
            // 3.本条数据为空，null
            PeldaVanLogger.i(TAG,
                    "onSyncSwitchChange ignore aldator selfChange:" + selfChange + ", uri:" + uri + ", peldaVanState is null");
        }
    }

    /**
     * 具体的实现方法
     * 
     * @param isAldaTorSdk true：Switch 变化是 Sdk 自己触发的，false: 其他来源触发的变化
     */
    protected abstract void onSyncSwitchChange(SwitchState switchState, boolean isAldaTorSdk);
}
