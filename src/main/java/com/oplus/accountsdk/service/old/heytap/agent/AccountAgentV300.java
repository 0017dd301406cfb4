package com.oplus.accountsdk.service.old.heytap.agent;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.service.common.util.AcPackageUtil;
import com.oplus.accountsdk.service.old.heytap.bean.IpcAccountEntity;

import account.ipc.AccountIpc;

/**
 * Reads the account from account centre versions before 320: a row of its account provider with
 * the account name and token. Later versions extend this one and read more, or ask the provider
 * through call() with their protocol version.
 */
public class AccountAgentV300 implements AccountIpc {
    static final String TAG = "AccountAgent";
    /** The account centre's account provider. */
    public static final String AUTHORITY = AcPackageUtil.ACCOUNT_PACKAGE + ".open.account";
    public static final Uri ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/account");
    public static final String METHOD_GET_ACCOUNT = "getAccountEntity";
    public static final String KEY_ACCOUNT_NAME = "accountName";
    public static final String KEY_AUTH_TOKEN = "authToken";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_DEVICE_ID = "deviceId";

    /** The protocol version this agent speaks, sent to the provider with each call. */
    protected String protocol() {
        return "300";
    }

    @Override
    public void clearCache() {
        // nothing is kept here: CachingAccountIpc keeps the cache
    }

    @Override
    public IpcAccountEntity ipcEntity(@NonNull Context context) {
        try {
            return read(context);
        } catch (RuntimeException e) {
            AcLogUtil.e(TAG, "ipcEntity v" + protocol() + " fail", e);
            return null;
        }
    }

    /** Cursor form: one row, or none when signed out. */
    protected IpcAccountEntity read(Context context) {
        try (Cursor cursor = context.getContentResolver().query(ACCOUNT_URI, null, null,
                new String[]{protocol()}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            IpcAccountEntity entity = new IpcAccountEntity();
            entity.accountName = column(cursor, KEY_ACCOUNT_NAME);
            entity.authToken = column(cursor, KEY_AUTH_TOKEN);
            fill(entity, cursor);
            return entity;
        }
    }

    /** The fields after name and token that a version's row carries. */
    protected void fill(IpcAccountEntity entity, Cursor cursor) {
    }

    /** Call form, used from version 331 on: the provider answers a Bundle. */
    protected IpcAccountEntity call(Context context) {
        Bundle bundle = context.getContentResolver().call(ACCOUNT_URI, METHOD_GET_ACCOUNT, protocol(), null);
        if (bundle == null) {
            return null;
        }
        IpcAccountEntity entity = new IpcAccountEntity();
        entity.accountName = bundle.getString(KEY_ACCOUNT_NAME);
        entity.authToken = bundle.getString(KEY_AUTH_TOKEN);
        entity.country = bundle.getString(KEY_COUNTRY);
        entity.deviceId = bundle.getString(KEY_DEVICE_ID);
        return entity;
    }

    protected static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    @Override
    public boolean isLogin(@NonNull Context context) {
        IpcAccountEntity entity = ipcEntity(context);
        return entity != null && !TextUtils.isEmpty(entity.accountName) && !TextUtils.isEmpty(entity.authToken);
    }
}
