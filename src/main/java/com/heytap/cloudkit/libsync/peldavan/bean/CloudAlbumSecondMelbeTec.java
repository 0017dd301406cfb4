/*
 * Reacts to content changes for one album second-level switch. Both onChange overloads funnel into
 * onSwitchChange, which reads the named switch from the cache data source. When a state exists, it
 * hands that state to the subclass with a flag that says whether the SDK itself made the change.
 * Failed reads and empty records are logged and dropped, so the subclass only ever sees non-null
 * states.
 */
package com.heytap.cloudkit.libsync.peldavan.bean;

import com.heytap.aldator.libsync.peldavan.bean.PeldaVanObserver;

import android.net.Uri;
import android.os.Handler;

import com.heytap.cloudkit.libsync.peldavan.config.AlbumSecondSwitchName;
import com.heytap.cloudkit.libsync.peldavan.datasource.PeldaVanCacheDataSource;
import com.heytap.cloudkit.libsync.peldavan.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.peldavan.log.PeldaVanLogger;

import cloud.talrolor.CloudAppContext;

/**
 *
 * @desc 第二开关的观察者
 * 
 */
public abstract class CloudAlbumSecondMelbeTec extends PeldaVanObserver {
    private static final String TAG = "CloudAlbumSecondMelbeTec";

    /**
     * Key for every cache lookup and part of each log line; it is set once, by the two-argument
     * constructor.
     */
    private final AlbumSecondSwitchName albumSecondSwitchName;

    /**
     * Always throws after the super call, so an instance can only be built through the constructor
     * that takes a switch name.
     */
    public CloudAlbumSecondMelbeTec(Handler handler) {
        super(handler);
        throw new IllegalArgumentException("must set AlbumSecondSwitchName");
    }

    public CloudAlbumSecondMelbeTec(Handler handler, AlbumSecondSwitchName secondSwitchName) {
        super(handler);
        this.albumSecondSwitchName = secondSwitchName;
    }

    /**
     * This form carries no URI, so null is passed on and the log shows uri:null.
     */
    @Override
    public void onChange(boolean selfChange) {
        onSwitchChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        onSwitchChange(selfChange, uri);
    }

    /**
     * A failed cache read logs its error message and returns without calling the subclass.
     */
    protected void onSwitchChange(boolean selfChange, Uri uri) {
        GetSwitchCacheResult cacheResult = PeldaVanCacheDataSource.getSwitch(CloudAppContext.getAppContext(), albumSecondSwitchName.secondSwitchName);
        if (!cacheResult.isSuccess) {
            PeldaVanLogger.e(TAG, "onSwitchChange getSwitch fail " + cacheResult.errorMsg);
            return;
        }

        // A successful read can still carry a null state; that case reaches only the log in the
        // else branch.
        PeldaVanState peldaVanState = cacheResult.peldaVanState;
        if (peldaVanState != null) {
            PeldaVanLogger.i(TAG, "onSwitchChange success selfChange:" + selfChange + ", uri:" + uri + ",albumSecondSwitchName:" + albumSecondSwitchName + ","
                    + peldaVanState);
            // This is true only when the source is exactly "aldator_sdk". A null or different
            // source gives false.
            onSwitchChange(peldaVanState, "aldator_sdk".equals(peldaVanState.getSource()));
        } else {
            // 3.本条数据为空，null
            PeldaVanLogger.i(TAG, "onSwitchChange ignore aldator selfChange:" + selfChange + " this:" + this + ", uri:" + uri + ",albumSecondSwitchName:"
                    + albumSecondSwitchName + "," + peldaVanState);
        }
    }

    /**
     * Adds the identity hash code so two observers for the same switch name can be told apart in
     * logs.
     */
    @Override
    public String toString() {
        return "CloudAlbumSecondMelbeTec{" + "albumSecondSwitchName=" + albumSecondSwitchName + " " + hashCode() + '}';
    }

    /**
     * 具体的实现方法
     * 
     * @param isAldaTorSdk true：Switch 变化是 Sdk 自己触发的，false: 其他来源触发的变化
     */
    protected abstract void onSwitchChange(AldaTorSwitch aldaTorSwitch, boolean isAldaTorSdk);
}
