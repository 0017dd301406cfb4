/*
 * Checks through PackageManager whether the account package given by the subclass is installed,
 * and hands every account call to the V1 client that AcV1AccountClient.get returns for this
 * context. Only isLogin combines the two, and it asks the V1 client only when the package is
 * present.
 */
package com.oplus.accountsdk.service.account.clients;

import android.content.Context;
import android.content.pm.PackageManager;

import com.oplus.accountsdk.base.account.ResultCallback;
import com.oplus.accountsdk.base.account.beans.AcAccountToken;
import com.oplus.accountsdk.base.account.beans.AcApiResponse;
import com.platform.usercenter.account.ams.bean.AcLoginParam;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

/**
 * Base of the clients that read the account from an older account app through its old interface
 * (the same one the V1 client speaks), once that app is installed.
 */
public abstract class AbstractAcOldBaseAccountClient extends AcBaseAccountClient {
    protected final String appI;
    /**
     * Package name that isSupport looks up; each subclass passes its own.
     */
    private final String accountPackage;

    protected AbstractAcOldBaseAccountClient(String appI, Context context, String accountPackage) {
        super(context);
        this.appI = appI;
        this.accountPackage = accountPackage;
    }

    /** Success when the account app this client reads from is installed. */
    public AcApiResponse<Boolean> isSupport() {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes ERROR_REMOTE_SERVICE_NOT_EXIST with data false.
            mContext.getPackageManager().getPackageInfo(accountPackage, 0);
            return new AcApiResponse<>(ResponseEnum.SUCCESS, true);
        } catch (PackageManager.NameNotFoundException e) {
            return new AcApiResponse<>(ResponseEnum.ERROR_REMOTE_SERVICE_NOT_EXIST, false);
        }
    }

    private AcV1AccountClient old() {
        // Looked up again on each call rather than kept in a field.
        return AcV1AccountClient.get(mContext);
    }

    @Override
    public AcApiResponse<AcAccountInfo> getAccountInfo() {
        return old().getAccountInfo();
    }

    @Override
    public AcApiResponse<AcAccountToken> getAccountToken() {
        return old().getAccountToken();
    }

    @Override
    public AcApiResponse<AcAccountToken> getV1Token() {
        return old().getV1Token();
    }

    @Override
    public boolean isLogin() {
        // && stops at a missing package, so the V1 client is asked only when the app is installed;
        // the other methods here skip this check.
        return isSupport().isSuccess() && old().isLogin();
    }

    @Override
    public void login(Context context, ResultCallback<AcApiResponse<String>> callback) {
        old().login(context, callback);
    }

    @Override
    public void login(Context context, AcLoginParam param, ResultCallback<AcApiResponse<String>> callback) {
        old().login(context, param, callback);
    }

    @Override
    public AcApiResponse<String> refresh() {
        return old().refresh();
    }
}
