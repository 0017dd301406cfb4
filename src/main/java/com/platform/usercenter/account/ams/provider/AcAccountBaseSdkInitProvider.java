/*
 * Uses a content provider's start hook to wire the account SDK: onCreate installs the account
 * manager and the verify agent, and every data method is a stub that returns null or 0. The
 * platform creates providers when the hosting process starts, before Application.onCreate, so both
 * are in place before application code runs.
 */
package com.platform.usercenter.account.ams.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.accountsdk.base.account.AcAccountManager;
import com.oplus.accountsdk.base.sdk.verifysystembasic.AcCenterVerifyAgent;
import com.oplus.accountsdk.base.sdk.verifysystembasic.AcVerifyAgent;
import com.oplus.accountsdk.service.account.AcIDAccountManager;

/**
 * Sets up the account SDK at process start, before the Application runs: hands AcAccountManager
 * its implementation and AcVerifyAgent the verify flow. Serves no data.
 */
public class AcAccountBaseSdkInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Both setters run on the main thread during provider creation, before any component of
        // the app has started.
        AcAccountManager.setAccountManager(AcIDAccountManager.getInstance());
        AcVerifyAgent.setVerifyAgent(new AcCenterVerifyAgent());
        // Returning true reports the provider as loaded; false would mark it as failed to start.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No cursor is ever returned, so any query against this provider gets null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
