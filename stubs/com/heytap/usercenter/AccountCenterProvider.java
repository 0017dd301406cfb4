// Stand-in for the account centre app (the sign-in service the account SDK reads the account from).
package com.heytap.usercenter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Signed out until someone signs in through call("signIn", accountName, extras) and signed out
 * again by call("signOut", null, extras). Answers the account agents' query() (versions before 331)
 * and call("getAccountEntity", protocol) with the fields each protocol carries, call("getAccountState")
 * with the login status and hashes, call("getUserInfo") with the profile of the current token, call("verify")
 * with a ticket for the current token (its verify page, passed), and
 * sends the login and logout broadcasts the app listens for.
 */
public class AccountCenterProvider extends ContentProvider {
    public static final String AUTHORITY = "com.heytap.usercenter.open.account";
    public static final String METHOD_SIGN_IN = "signIn";
    public static final String METHOD_SIGN_OUT = "signOut";
    public static final String METHOD_GET_ACCOUNT = "getAccountEntity";
    public static final String METHOD_GET_STATE = "getAccountState";
    public static final String METHOD_GET_USER_INFO = "getUserInfo";
    public static final String METHOD_VERIFY = "verify";
    /** The server ends the current token: a new one is issued, and no broadcast is sent. */
    public static final String METHOD_EXPIRE_TOKEN = "expireToken";
    public static final String EXTRA_COUNTRY = "country";
    public static final String EXTRA_CLEAN_DATA = "com.heytap.usercenter.clean_data";
    public static final String ACTION_LOGIN = "com.heytap.usercenter.account_login";
    public static final String ACTION_LOGOUT = "com.heytap.usercenter.account_logout";
    /** The login broadcast older account centres send, which the app's account receiver listens for. */
    public static final String ACTION_LOGIN_LEGACY = "oppo.intent.action.usercenter.ACCOUNT_LOGIN";

    /** The account name of each token issued, as the account server tells the cloud servers who a token is. */
    private static final Map<String, String> NAMES_BY_TOKEN = new ConcurrentHashMap<>();

    /** The name of the account a token was issued to; null for a token never issued. */
    public static String accountNameOf(String token) {
        return token == null ? null : NAMES_BY_TOKEN.get(token);
    }

    private SharedPreferences state() {
        return getContext().getSharedPreferences("account_centre_state", Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_SIGN_IN.equals(method)) {
            return signIn(arg, extras);
        }
        if (METHOD_SIGN_OUT.equals(method)) {
            boolean cleanData = extras != null && extras.getBoolean(EXTRA_CLEAN_DATA, false);
            state().edit().clear().commit();
            Intent intent = new Intent(ACTION_LOGOUT).putExtra(EXTRA_CLEAN_DATA, cleanData);
            getContext().sendBroadcast(intent.setPackage(getContext().getPackageName()));
            return new Bundle();
        }
        if (METHOD_EXPIRE_TOKEN.equals(method) && state().contains("authToken")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            NAMES_BY_TOKEN.put(token, state().getString("accountName", ""));
            state().edit().putString("authToken", token).commit();
            return account("adapter");
        }
        if (METHOD_GET_ACCOUNT.equals(method)) {
            return account(arg);
        }
        if (METHOD_GET_STATE.equals(method)) {
            return state(state());
        }
        if (METHOD_GET_USER_INFO.equals(method)) {
            return userInfo(extras == null ? null : extras.getString("authToken"));
        }
        if (METHOD_VERIFY.equals(method)) {
            return verify(extras == null ? null : extras.getString("authToken"));
        }
        return super.call(method, arg, extras);
    }

    private Bundle signIn(String accountName, Bundle extras) {
        if (TextUtils.isEmpty(accountName)) {
            throw new IllegalArgumentException("signIn needs an account name");
        }
        String country = extras == null ? null : extras.getString(EXTRA_COUNTRY);
        String token = UUID.randomUUID().toString().replace("-", "");
        NAMES_BY_TOKEN.put(token, accountName);
        state().edit()
                .putString("accountName", accountName)
                .putString("authToken", token)
                .putString("country", TextUtils.isEmpty(country) ? "CN" : country)
                .putString("deviceId", UUID.nameUUIDFromBytes(accountName.getBytes()).toString())
                .commit();
        getContext().sendBroadcast(new Intent(ACTION_LOGIN).setPackage(getContext().getPackageName()));
        getContext().sendBroadcast(new Intent(ACTION_LOGIN_LEGACY).setPackage(getContext().getPackageName()));
        return account("adapter");
    }

    /** The fields the given protocol carries: country from 320 on, the device id from 420 on. */
    private List<String> fields(String protocol) {
        int version = protocolVersion(protocol);
        List<String> fields = new ArrayList<>();
        fields.add("accountName");
        fields.add("authToken");
        if (version >= 320) {
            fields.add("country");
        }
        if (version >= 420) {
            fields.add("deviceId");
        }
        return fields;
    }

    private static int protocolVersion(String protocol) {
        if (protocol == null) {
            return 300;
        }
        if ("adapter".equals(protocol)) {
            return Integer.MAX_VALUE;
        }
        try {
            return Integer.parseInt(protocol);
        } catch (NumberFormatException e) {
            return 300;
        }
    }

    private Bundle account(String protocol) {
        SharedPreferences state = state();
        if (!state.contains("authToken")) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String field : fields(protocol)) {
            bundle.putString(field, state.getString(field, null));
        }
        return bundle;
    }

    /** The verify page passed by the signed-in user: a fresh ticket for the current token; code 3040 for any other token. */
    private Bundle verify(String authToken) {
        Bundle bundle = new Bundle();
        if (authToken == null || !authToken.equals(state().getString("authToken", null))) {
            bundle.putInt("code", 3040);
            bundle.putString("message", "token expired");
            return bundle;
        }
        bundle.putInt("code", 0);
        bundle.putString("ticket", UUID.randomUUID().toString());
        return bundle;
    }

    /** The profile of the account whose current token is given; code 3040 for any other token. */
    private Bundle userInfo(String authToken) {
        SharedPreferences state = state();
        Bundle bundle = new Bundle();
        if (authToken == null || !authToken.equals(state.getString("authToken", null))) {
            bundle.putInt("code", 3040);
            bundle.putString("message", "token expired");
            return bundle;
        }
        String accountName = state.getString("accountName", "");
        bundle.putString("ssoid", String.valueOf(Math.abs((long) accountName.hashCode())));
        bundle.putString("accountName", accountName);
        bundle.putString("userName", accountName);
        bundle.putString("country", state.getString("country", ""));
        bundle.putString("classifyByAge", "adult");
        return bundle;
    }

    /** Login status (1 signed in, 2 signed out) and hashes that change with the token and the account. */
    private static Bundle state(SharedPreferences state) {
        Bundle bundle = new Bundle();
        boolean signedIn = state.contains("authToken");
        bundle.putInt("loginStatus", signedIn ? 1 : 2);
        if (signedIn) {
            bundle.putInt("tokenHash", state.getString("authToken", "").hashCode());
            bundle.putInt("infoHash", (state.getString("accountName", "") + "|" + state.getString("country", "")).hashCode());
        }
        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String protocol = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
        List<String> fields = fields(protocol);
        MatrixCursor cursor = new MatrixCursor(fields.toArray(new String[0]));
        SharedPreferences state = state();
        if (state.contains("authToken")) {
            Object[] row = new Object[fields.size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = state.getString(fields.get(i), null);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
