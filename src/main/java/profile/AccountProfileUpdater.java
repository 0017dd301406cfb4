/*
 * A single instance over the file "ac_account_profile" stores the account's country and region as
 * strings. It writes a value only when it differs from the stored one.
 */
package profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the signed-in account's country and region, as the account centre last gave them.
 */
public class AccountProfileUpdater {
    private static volatile AccountProfileUpdater instance;
    private final SharedPreferences preferences;

    private AccountProfileUpdater(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("ac_account_profile", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on a volatile field builds the instance once, from the first caller's
     * context.
     */
    public static AccountProfileUpdater getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountProfileUpdater.class) {
                if (instance == null) {
                    instance = new AccountProfileUpdater(context);
                }
            }
        }
        return instance;
    }

    public static AccountProfileUpdater get(Context context) {
        return getInstance(context);
    }

    public void updateCountry(Context context, String country) {
        put("country", country);
    }

    public void updateRegion(Context context, String region) {
        put("region", region);
    }

    private void put(String key, String value) {
        // TextUtils.equals counts two nulls as equal, so storing null under an absent key writes
        // nothing. Likewise, storing "CN" over "CN" makes no edit.
        if (!TextUtils.equals(preferences.getString(key, null), value)) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
