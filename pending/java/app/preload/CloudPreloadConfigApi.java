package app.preload;

import com.heytap.cloud.webcore.preload.CloudWebPreloadConfigRsp;
import com.heytap.nearx.tangramconfig.observable.Observable;

/**
 * Online configuration API.
 *
 */
public interface CloudPreloadConfigApi {
    /**
     * Query online configuration.
     *
     * @return response
     */
    Observable<CloudWebPreloadConfigRsp> getPreloadConfig();
}
