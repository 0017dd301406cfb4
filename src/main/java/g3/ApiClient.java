/*
 * One shared instance builds a single Retrofit on the first create call and reuses it for every
 * later service. That Retrofit is derived from the app's default one, with an RxJava2 call adapter
 * added.
 */
package g3;

import app.netrequest.RetrofitProvider;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/** Makes the shared-album services on the app's cloud Retrofit, with calls as Observables. */
public final class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    private volatile Retrofit retrofit;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        // Double-checked: the volatile read lets later calls skip the lock, and the second check
        // stops two first callers from both building.
        if (retrofit == null) {
            synchronized (this) {
                if (retrofit == null) {
                    retrofit = RetrofitProvider.getInstance().getDefaultRetrofit().newBuilder()
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
                }
            }
        }
        return retrofit.create(service);
    }
}
