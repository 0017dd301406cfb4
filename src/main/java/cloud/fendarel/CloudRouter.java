package cloud.fendarel;

import android.app.Application;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.facade.Postcard;
import com.heytap.android.orouter.launcher.ORouter;

/**
 * Entry point for page navigation through ARouter
 */
public final class CloudRouter {
    private volatile static CloudRouter instance;
    private static volatile boolean initialized = false;

    private CloudRouter() {
    }

    /**
     * Get single instance for current Router.
     *
     * @return router instance
     */
    public static CloudRouter getInstance() {
        // Throws InitException until init(application) has been called at least once.
        if (!initialized) {
            throw new InitException("CloudRouter::Init::Invoke init(context) first!");
        } else {
            // Double-checked locking: instance is volatile, so a thread that sees it non-null also
            // sees it fully constructed.
            if (null == instance) {
                synchronized (CloudRouter.class) {
                    if (null == instance) {
                        instance = new CloudRouter();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * init Router with application's context
     * @param application sdk's application
     */
    public static void init(Application application) {
        // The flag is set before the call below, so it stays true even if that call throws.
        initialized = true;
        ORouter.init(application);
    }

    /**
     * route to path to build routerRequ
     * @param path target route path
     * @return cloud request
     */
    public RouterRequest route(String path) {
        Postcard postcard = ORouter.getInstance().build(path);
        return new RouterRequest(postcard);
    }

    /**
     * Get the object which target class.
     * @param service interface which extends IProvider.
     * @param <T> service type
     * @return the service object
     */
    public <T> T getService(Class<? extends T> service) {
        return ORouter.getInstance().navigation(service);
    }


}
