/*
 * Turns the reportAccountToken hook of AccountTokenInterceptor into a no-op and passes the context
 * straight to the parent, leaving its other behavior as is.
 */
package app.cloud.interceptor;

import android.content.Context;

public class NullCloudLogger extends AccountTokenInterceptor {

    public NullCloudLogger(Context context) {
        super(context);
    }

    @Override
    protected void reportAccountToken(String token) {
        // do nothing
    }
}
