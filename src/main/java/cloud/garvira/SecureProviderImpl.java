/*
 * Serves the secure module's provider calls under "/secure/provider". Verification bundles and
 * activity results go straight to CodebookSync, and initModule registers the codebook result
 * handler, the JavaScript APIs and a push processor for update operations. init is empty, so none
 * of this setup happens until initModule is called.
 */
package cloud.garvira;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.push.PushConstants;
import com.heytap.cloud.push.manager.CloudPushManager;
import com.heytap.cloud.router.service.IPriveLixProvider;

import kotlin.LazyKt;

import app.codebook.CodebookResultHandler;

import app.push2.PasswordChangePushListener;

import app.ui2.CodebookSync;

import privelix.PriveLixJsApiRegistrar;

@Route(path = "/secure/provider")
public class SecureProviderImpl implements IPriveLixProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public void onVerify(Bundle data) {
        CodebookSync.handleSafePasswordEnter(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CodebookSync.dispatchCodebookResult(requestCode, resultCode, data);
    }

    @Override
    public void initModule(Context context) {
        //注册结果回调
        CodebookResultHandler.INSTANCE.register();
        PriveLixJsApiRegistrar.registerJsApis();
        //注册推送回调
        CloudPushManager.Companion.getInstance().registerOpProcessor(PushConstants.Op.UPDATE, LazyKt.lazy(PasswordChangePushListener::new));
    }
}
