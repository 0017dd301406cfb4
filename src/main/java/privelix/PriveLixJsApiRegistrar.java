/*
 * Registers four JavaScript API names, each with the "cloud_garvira." prefix, so that calls made
 * under those names are routed to the matching executor classes. Pages can reach these names only
 * after registerJsApis has run.
 */
package privelix;

import com.heytap.cloud.secure.securepassword.web.js.privelix.OnFindSecretFinish;
import com.heytap.cloud.secure.securepassword.web.js.privelix.OnSecretCall;
import com.heytap.cloud.secure.securepassword.web.js.privelix.OnSetSecretCode;
import com.heytap.cloud.secure.securepassword.web.js.privelix.OnSetSecretFinish;
import com.heytap.webview.extension.jsapi.JsApiRegister;

/**
 * Maps each "cloud_garvira." JS API name to the executor class that handles it, in the shared
 * JsApiRegister singleton.
 */
public final class PriveLixJsApiRegistrar {
    /**
     * Stateless; its only effect is on the shared JsApiRegister instance.
     */
    public static final void registerJsApis() {
        JsApiRegister register = JsApiRegister.INSTANCE;
        register.registerJsApiExecutor("cloud_garvira.onFindSecretFinish", OnFindSecretFinish.class);
        register.registerJsApiExecutor("cloud_garvira.onSecretCall", OnSecretCall.class);
        register.registerJsApiExecutor("cloud_garvira.onSetSecretCode", OnSetSecretCode.class);
        register.registerJsApiExecutor("cloud_garvira.onSetSecretFinish", OnSetSecretFinish.class);
    }
}
