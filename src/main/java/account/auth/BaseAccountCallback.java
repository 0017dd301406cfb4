/*
 * Abstract AccountCallback base that keeps the Context for subclasses; the JSON constructor
 * argument is not read here.
 */
package account.auth;

import android.content.Context;

import org.json.JSONObject;

public abstract class BaseAccountCallback implements AccountCallback {
    protected Context context;

    public BaseAccountCallback(JSONObject jsonObject, Context context) {
        this.context = context;
    }
}
