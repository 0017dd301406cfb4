/*
 * Answers connectivity queries, all read from the ConnectivityManager of GlobalContext's context,
 * and keeps a cached network-type code as shared static state. getNetworkType computes the code (0
 * none, 1 connected but not wifi, 2 wifi) and stores it on each path that does not throw.
 * getCachedNetworkType reads the stored code and fills it on first use, and setNetworkType lets
 * other code overwrite it. The boolean helpers query live state on each call.
 * observeNetworkConnected runs the connected check on a background thread and delivers the answer
 * through LiveData bound to a lifecycle.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.context.GlobalContext;
import utils.CloudLog;
import thread.ThreadUtils;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    private static final String DEEP_SLEEP_DIS_NET_TYPE = "deep_sleep_dis_net_type";

    /**
     * -1 means not yet computed; getNetworkType and setNetworkType both overwrite it.
     */
    private static int cachedNetworkType = -1;

    /**
     * Computes the code through getNetworkType only while the store holds -1. Later calls return
     * the stored code even after connectivity changes, until something calls getNetworkType or
     * setNetworkType. A thrown error inside getNetworkType gives 0, which is then stored here.
     */
    public static int getCachedNetworkType() {
        if (cachedNetworkType == -1) {
            cachedNetworkType = getNetworkType();
        }
        return cachedNetworkType;
    }

    /**
     * 获取深度睡眠订阅网络类型
     *
     * @param context 上下文
     * @return 返回深度睡眠订阅网络类型
     */
    public static int getDeepSleepDisNetType(Context context, String who) {
        try {
            // Returns the setting's value, or -1 when the setting is absent; 0 comes back only
            // when the read throws. who appears only in the log line, to identify the caller.
            int netType = Settings.System.getInt(context.getContentResolver(), DEEP_SLEEP_DIS_NET_TYPE, -1);
            CloudLog.warn(TAG, who + ", getDeepSleepDisNetType, value = " + netType);
            return netType;
        } catch (Exception e) {
            CloudLog.error(TAG, "getDeepSleepDisNetType, error = " + e.getMessage());
        }
        return 0;
    }

    /**
     * 获取网络连接情况
     *
     * -1: 未初始化状态<br>
     *  0: 网络不可用<br>
     *  1: 网络可用但是不是wifi<br>
     *  2：wifi可用<br>
     *
     * @return 网络连接情况
     */
    @WorkerThread
    public static int getNetworkType() {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) GlobalContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service counts as no network and is cached as 0.
            if (connectivityManager == null) {
                setNetworkType(0);
                return 0;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                // Type 2 only when the active network itself is wifi.
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    NetworkInfo.State state = wifiNetInfo.getState();
                    // With the active network on wifi and wifi connected or connecting, the code
                    // is 2. Any other connected network, including wifi in another state, falls
                    // through to 1.
                    if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        setNetworkType(2);
                        return 2;
                    }
                }
                setNetworkType(1);
                return 1;
            } else {
                setNetworkType(0);
                return 0;
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "getNetworkType error" + e.getMessage());
            return 0;
        }
    }

    /**
     * whether device is using cellular data
     *
     * @param context
     * @return True(yes) or false(no)
     */
    public static boolean isMobileDataNetwork(Context context) {
        // context is only checked for null; the manager comes from GlobalContext, not from the
        // context passed in.
        if (context == null || context.getApplicationContext() == null) {
            CloudLog.error(TAG, "isMobileDataNetwork,context is null.return it.");
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) GlobalContext.getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when the active network is of mobile type; no active network gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * check network is connected or disconnected
     *
     * @param context
     * @return True(connected) or false(disconnected)
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            CloudLog.error(TAG, "isNetworkConnected context is null !");
            return false;
        }

        try {
            ConnectivityManager connectivity = (ConnectivityManager) GlobalContext.getContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // Requires both isConnected and state CONNECTED. Any other case, a missing service
                // or an exception gives false.
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        if (CloudLog.printLogEnabled) {
                            CloudLog.debug(TAG, "isNetworkConnected true");
                        }
                        return true;
                    }
                } else {
                    CloudLog.warn(TAG, " networkInfo is null");
                }
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "isNetworkConnected exception");
        }
        return false;
    }

    /**
     * 在后台检查一次网络是否连通，并把结果通知给观察者(需要
     * {@link Manifest.permission#ACCESS_NETWORK_STATE}权限)
     *
     * @param context context
     * @param owner   生命周期持有者
     * @param obs     Boolean观察者，true为网络畅通，false为无法链接到网络
     */
    public static void observeNetworkConnected(@NonNull Context context, @NonNull LifecycleOwner owner, @NonNull Observer<Boolean> obs) {
        // A new LiveData is made on each call, so each observer gets exactly one result. It
        // arrives on the main thread once owner is at least started.
        MutableLiveData<Boolean> mutable = new MutableLiveData<>();
        mutable.removeObservers(owner);
        mutable.observe(owner, obs);
        ThreadUtils.runInBackground(() -> postNetworkConnected(mutable, context));
    }

    /**
     * 网络类型是否在指定的网络类型之下
     *
     * @param netType 网络类型
     * @return true表示网络在指定类型之下
     */
    public static boolean isNetworkTypeBelow(int netType) {
        // Queries live state and updates the cache. For example, isNetworkTypeBelow(2) is true for
        // codes 0 and 1, meaning not on wifi, and isNetworkTypeBelow(1) means no network.
        int rNetType = getNetworkType();
        return rNetType < netType;
    }

    @Deprecated
    public static boolean isWifiType(int netType) {
        return netType == 2;
    }

    /**
     * 判断当前wifi网络是否是畅通
     *
     * @return true为网络畅通
     */
    public static boolean isWifiConnected() {
        // Runs a fresh query rather than reading the cached code.
        return 2 == getNetworkType();
    }

    private static void postNetworkConnected(MutableLiveData<Boolean> mutable, final Context context) {
        // Runs on the background thread, which is why postValue is used: setValue requires the
        // main thread.
        boolean netConnected = NetworkUtil.isNetworkConnected(context.getApplicationContext());
        mutable.postValue(netConnected);
    }

    public static void setNetworkType(int netType) {
        cachedNetworkType = netType;
    }

    /**
     * 当前网络类型是否不可用
     *
     * @return true表示网络类型处于不可用状态
     */
    public static boolean isNoNetworkType(int netType) {
        // Treats codes 0 and 3 as no network; getNetworkType itself only produces 0, 1 or 2.
        return netType == 0 || netType == 3;
    }
}
