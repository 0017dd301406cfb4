/*
 * Process-wide singleton that keeps the logged-in user's routing info and a network-issued
 * signature in memory and refetches each lazily. The router is kept until a refresh is requested
 * or its bucket stops matching the account's bucket. The signature is refetched when empty, older
 * than 15 minutes, or on request, but network fetches are throttled to one per 2 minutes. Router
 * and signature use separate locks, so a slow fetch of one does not block the other. clearUserMsg
 * drops both.
 */
package com.nearme.dalnetia.manager.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.dalnetia.manager.request.DalneTiaNetDataHelper;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;

import com.heytap.cloud.router.bridge.RouterInfo;

import account.LoginManager;

import app.contract.AccountProvider;
import account.AccountUtils;

public class UserMsgManager {
    /**
     * The singleton keeps the context it gets from DalneTiaManager for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile UserMsgManager sInstance = null;

    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    private static final long MIN_UPDATE_SIGN_INTERVAL_TIME = 2 * 60 * 1000; //每次更新签名的间隔，单位ms
    /**
     * 15 * 60 * 1000 = 900000 ms.
     */
    private static final long MAX_NEED_UPDATE_SIGN_INTERVAL_TIME = 15 * 60 * 1000; // 15min，签名超过15分钟需要更新，单位ms
    /**
     * Set only when a fetch returns a non-empty signature; 0 means none yet.
     */
    private long mLastUpdateSignTime;
    private Context mContext;
    private String mSignature;
    private RouterInfo mRouterMsg;

    private final Object ROUTER_LOCK = new Object();
    private final Object SIGNATURE_LOCK = new Object();

    private UserMsgManager() {
        mContext = DalneTiaManager.getInstance().getContext();
    }

    private boolean bucketIsEquals() {
        String localBucket = AccountUtils.getBucket(AccountProvider.getContext().getApplicationContext());
        // The field is read once, so the null check and getBucket act on the same object.
        RouterInfo router = mRouterMsg;
        // A null local bucket makes the router count as stale, so every getRouterMsg call retries
        // the pull.
        if (localBucket == null || router == null) {
            return false;
        }
        return TextUtils.equals(localBucket, router.getBucket());
    }

    public static UserMsgManager getInstance() {
        if (sInstance == null) {
            synchronized (UserMsgManager.class) {
                if (sInstance == null) {
                    sInstance = new UserMsgManager();
                }
            }
        }
        return sInstance;
    }

    private void pullRouterMsg(boolean needRefreshFromNetwork) {
        if (needRefreshFromNetwork) {
            // refresh router info from network
            CloudTransferManager.getInstance().refreshUserRouter();
        }
        RouterInfo localRouter = CloudTransferManager.getInstance().getUserRouteInfo();
        // An incomplete router is ignored, leaving mRouterMsg as it was, which is null if
        // getRouterMsg had just cleared it.
        if (routerIsValid(localRouter)) {
            setRouterMsg(localRouter);
        }
    }

    private boolean routerIsNull() {
        return mRouterMsg == null;
    }

    /**
     * Valid only when region, bucket, endpoint and user id are all non-empty.
     */
    private boolean routerIsValid(RouterInfo router) {
        return router != null && !TextUtils.isEmpty(router.getRegion())
                && !TextUtils.isEmpty(router.getBucket())
                && !TextUtils.isEmpty(router.getEndpoint())
                && !TextUtils.isEmpty(router.getUserId());
    }

    private void setRouterMsg(RouterInfo routerMessage) {
        mRouterMsg = routerMessage;
    }

    // 从网络直接请求新的签名
    private void updateSignature() {
        long currTime = System.currentTimeMillis();
        // Example: last fetch at 100000 and now 250000 gives 150000 > 120000, so fetch. At 200000
        // the gap is 100000, so the old signature stays. Math.abs also allows a fetch after the
        // clock moves back by more than 2 minutes.
        if (Math.abs(currTime - mLastUpdateSignTime) > MIN_UPDATE_SIGN_INTERVAL_TIME) {
            String sign = DalneTiaNetDataHelper.getSignature();
            // An empty result keeps both the old signature and the old time, so the next call may
            // retry.
            if (!TextUtils.isEmpty(sign)) {
                mLastUpdateSignTime = currTime;
                mSignature = sign;
            }
        }
    }

    public void clearUserMsg() {
        mSignature = null;
        // With the time at 0, the gap to the current time is far over 2 minutes, so the next
        // getSignature fetches at once.
        mLastUpdateSignTime = 0;
        setRouterMsg(null);
    }

    public RouterInfo getLocalRouterMsg() {
        return mRouterMsg;
    }

    public String getLocalSignature() {
        return mSignature;
    }

    /**
     * 获取本地router
     *
     * @param needRefreshFromNetwork 是否需要通过网络请求router
     * @return 本地router
     */
    public RouterInfo getRouterMsg(boolean needRefreshFromNetwork) {
        if (needRefreshFromNetwork) {
            // Clearing first makes routerIsNull true, which forces the pull below.
            setRouterMsg(null);
        }

        if (routerIsNull() || !bucketIsEquals()) {
            synchronized (ROUTER_LOCK) {
                // Re-checked under the lock so that threads which waited do not pull again after
                // another thread has stored a matching router.
                if (routerIsNull() || !bucketIsEquals()) {
                    pullRouterMsg(needRefreshFromNetwork);
                }
            }
        }
        // Can be null when no valid router could be obtained.
        return mRouterMsg;
    }

    /**
     * 获取本地签名，签名为空、超过15分钟或要求刷新时从网络更新
     *
     * @return 本地签名
     */
    public String getSignature(boolean needRefreshFromNetwork) {
        // Computed once before locking, so the inner check uses this same value. When a refresh is
        // forced, the 2-minute throttle in updateSignature is what stops repeated fetches.
        long elapsedTime = System.currentTimeMillis() - mLastUpdateSignTime;
        if (TextUtils.isEmpty(mSignature) || Math.abs(elapsedTime) > MAX_NEED_UPDATE_SIGN_INTERVAL_TIME || needRefreshFromNetwork) {
            synchronized (SIGNATURE_LOCK) {
                if (TextUtils.isEmpty(mSignature) || Math.abs(elapsedTime) > MAX_NEED_UPDATE_SIGN_INTERVAL_TIME || needRefreshFromNetwork) {
                    updateSignature();
                }
            }
        }
        return mSignature;
    }

    public void init() {
        // Logged-out users get no router prefetch.
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                // Skipped when DeviceUtils reports restriction. Otherwise the router is warmed
                // without a network refresh.
                if (!DeviceUtils.isRestricted()) {
                    UserMsgManager.this.getRouterMsg(false);
                }
            }
        });
    }
}
