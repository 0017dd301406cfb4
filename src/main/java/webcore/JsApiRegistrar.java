/*
 * Binds the dotted JavaScript API names to the executor classes that handle them, all through the
 * single JsApiRegister.INSTANCE. registerAll makes 37 registrations, each pairing a name string
 * with a class. WebCoreManager.init calls it after WebExtManager.init and before the preload
 * manager is set up.
 */
package webcore;

import com.heytap.cloud.webcore.jsapi.common.CloudStatusBarJsb;
import com.heytap.cloud.webcore.jsapi.common.GetBarHeightJsb;
import com.heytap.cloud.webcore.jsapi.common.GetClientContext;
import com.heytap.cloud.webcore.jsapi.common.GetCloudId;
import com.heytap.cloud.webcore.jsapi.common.GetCurrentZoomWindowState;
import com.heytap.cloud.webcore.jsapi.common.GetNetworkState;
import com.heytap.cloud.webcore.jsapi.common.GetOCloudWebHost;
import com.heytap.cloud.webcore.jsapi.common.GetPageState;
import com.heytap.cloud.webcore.jsapi.common.GetSellMode;
import com.heytap.cloud.webcore.jsapi.common.GoBack;
import com.heytap.cloud.webcore.jsapi.common.HideZoomWindow;
import com.heytap.cloud.webcore.jsapi.common.ImageShowFullScreenJsb;
import com.heytap.cloud.webcore.jsapi.common.OnFinish;
import com.heytap.cloud.webcore.jsapi.common.OnFinishAll;
import com.heytap.cloud.webcore.jsapi.common.OnRenderComplete;
import com.heytap.cloud.webcore.jsapi.common.OpenActivityByIntent;
import com.heytap.cloud.webcore.jsapi.common.OpenActivityByRouter;
import com.heytap.cloud.webcore.jsapi.common.OpenBrowser;
import com.heytap.cloud.webcore.jsapi.common.OpenDpPage;
import com.heytap.cloud.webcore.jsapi.common.OpenOTAUpdate;
import com.heytap.cloud.webcore.jsapi.common.OpenQuickApp;
import com.heytap.cloud.webcore.jsapi.common.OpenSyncSettings;
import com.heytap.cloud.webcore.jsapi.common.OpenWebView;
import com.heytap.cloud.webcore.jsapi.common.OpenZoomWindow;
import com.heytap.cloud.webcore.jsapi.common.OperateVisitChainExecutor;
import com.heytap.cloud.webcore.jsapi.common.OperateVisitNodeExecutor;
import com.heytap.cloud.webcore.jsapi.common.PrintLog;
import com.heytap.cloud.webcore.jsapi.common.Refresh;
import com.heytap.cloud.webcore.jsapi.common.RequestAllFilePermissionJsb;
import com.heytap.cloud.webcore.jsapi.common.SaveImage;
import com.heytap.cloud.webcore.jsapi.common.SetCommonPageConfig;
import com.heytap.cloud.webcore.jsapi.common.SetCoverLayout;
import com.heytap.cloud.webcore.jsapi.common.SetTitleBar;
import com.heytap.cloud.webcore.jsapi.common.ShowClientDialog;
import com.heytap.cloud.webcore.jsapi.common.ShowProgress;
import com.heytap.cloud.webcore.jsapi.common.ShowToast;
import com.heytap.cloud.webcore.jsapi.common.StartActivity;
import com.heytap.webview.extension.jsapi.JsApiRegister;

public final class JsApiRegistrar {
    /**
     * Each name is a namespace and an API name joined by a dot; the class is passed rather than an
     * instance, and the string, not the class name, is what each registration is keyed by.
     */
    public static final void registerAll() {
        JsApiRegister jsApiRegister = JsApiRegister.INSTANCE;
        // Two entries sit under the vip namespace.
        jsApiRegister.registerJsApiExecutor("vip.operateVisitChain", OperateVisitChainExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.operateVisitNode", OperateVisitNodeExecutor.class);

        // The remaining 35 entries share the cloud_common namespace and are listed alphabetically
        // by API name.
        jsApiRegister.registerJsApiExecutor("cloud_common.cloud_status_bar", CloudStatusBarJsb.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.getBarHeight", GetBarHeightJsb.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.getClientContext", GetClientContext.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.getCloudId", GetCloudId.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.getCurrentZoomWindowState", GetCurrentZoomWindowState.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.getNetworkState", GetNetworkState.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.getOCloudWebHost", GetOCloudWebHost.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.getPageState", GetPageState.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.getSellMode", GetSellMode.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.goBack", GoBack.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.hideZoomWindow", HideZoomWindow.class);
        // The registered name need not match the class name: imageShowFullScreen is handled by
        // ImageShowFullScreenJsb.
        jsApiRegister.registerJsApiExecutor("cloud_common.imageShowFullScreen", ImageShowFullScreenJsb.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.onFinish", OnFinish.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.onFinishAll", OnFinishAll.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.onRenderComplete", OnRenderComplete.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.openActivityByIntent", OpenActivityByIntent.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.openActivityByRouter", OpenActivityByRouter.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.openBrowser", OpenBrowser.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.openDpPage", OpenDpPage.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.openOTAUpdate", OpenOTAUpdate.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.openQuickApp", OpenQuickApp.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.openSyncSettings", OpenSyncSettings.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.openWebView", OpenWebView.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.openZoomWindow", OpenZoomWindow.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.printLog", PrintLog.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.refresh", Refresh.class);
        // requestPermission is handled by RequestAllFilePermissionJsb, another case where the key
        // string and the class name differ.
        jsApiRegister.registerJsApiExecutor("cloud_common.requestPermission", RequestAllFilePermissionJsb.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.saveImage", SaveImage.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.setCommonPageConfig", SetCommonPageConfig.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.setCoverLayout", SetCoverLayout.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.setTitleBar", SetTitleBar.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.showClientDialog", ShowClientDialog.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.showProgress", ShowProgress.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.showToast", ShowToast.class);
        jsApiRegister.registerJsApiExecutor("cloud_common.startActivity", StartActivity.class);

    }
}
