/*
 * Resolves a route path to its destination class by building a postcard through CloudRouter and
 * completing it with LogisticsCenter. Any Throwable, including the one thrown when CloudRouter has
 * not been initialized, is logged and produces null.
 */
package cloud.fendarel;

import com.alibaba.android.arouter.facade.Postcard;
import com.heytap.android.orouter.core.LogisticsCenter;

import utils.CloudLog;

public class RouterPathClassResolver {
    public static Class<?> resolveDestination(String path) {
        try {
            Postcard postcard = CloudRouter.getInstance().route(path).getPostcard();
            LogisticsCenter.completion(postcard);
            return postcard.getDestination();
        } catch (Throwable e) {
            CloudLog.error("RouterPathClassResolver", "resolveDestination fail, path="
                            + path +
                            ", err=" + e.getMessage());
            return null;
        }
    }
}
