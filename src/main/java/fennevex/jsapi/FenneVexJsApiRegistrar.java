/*
 * Registers the JavaScript-facing APIs that web pages can call, under names prefixed with "vip.".
 * registerAll makes 21 calls on the shared JsApiRegister singleton, and each call maps one name to
 * the executor class that handles it. The executors come from several packages, grouped here as
 * statistics and client helpers, account, device basics, navigation and miscellaneous.
 */
package fennevex.jsapi;

import com.heytap.fennevex.executor.UwsJsApis;
import com.heytap.fennevex.executor.account.GetTokenExecutor;
import com.heytap.fennevex.executor.account.IsLoginExecutor;
import com.heytap.fennevex.executor.account.ShowLoginExecutor;
import com.heytap.fennevex.executor.android_basic.AppInstalledExecutor;
import com.heytap.webpro.executor.android_basic.CopyCodeExecutor;
import com.heytap.webpro.executor.android_basic.GetNetworkInfoExecutor;
import com.heytap.webpro.executor.android_basic.OperateClipboardExecutor;
import com.heytap.webpro.executor.android_basic.ReadSmsExecutor;
import com.heytap.webpro.executor.jump.GoBackExecutor;
import com.heytap.webpro.executor.jump.OpenActivityExecutor;
import com.heytap.webpro.executor.jump.OpenAppExecutor;
import com.heytap.fennevex.executor.other.GetPreloadInfoExecutor;
import com.heytap.webpro.executor.other.GetStartTimeExecutor;
import com.heytap.webview.extension.jsapi.JsApiRegister;

public final class FenneVexJsApiRegistrar {
    public static final void registerAll() {
        // Every registration below goes through this single shared registrar instance.
        JsApiRegister jsApiRegister = JsApiRegister.INSTANCE;
        // The first eight names map to executor classes nested in UwsJsApis, covering statistics,
        // logging, headers, client context, shared preferences, toasts, permissions and activity
        // launch.
        jsApiRegister.registerJsApiExecutor("vip.statisticsDCS", UwsJsApis.StatisticsExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.printLog", UwsJsApis.PrintLogExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.getHeaderJson", UwsJsApis.GetHeaderJsonExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.getClientContext", UwsJsApis.GetClientContextExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.operateSp", UwsJsApis.UwsOperateSpExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.makeToast", UwsJsApis.MakeToastExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.managePermission", UwsJsApis.ManagePermissionExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.launchActivity", UwsJsApis.LaunchActivityExecutor.class);
        // Account-related names cover token retrieval, showing login and checking login state.
        jsApiRegister.registerJsApiExecutor("vip.getToken", GetTokenExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.showLogin", ShowLoginExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.isLogin", IsLoginExecutor.class);
        // Device and basic platform helpers: network info, copying a code, clipboard access, SMS
        // code reading and checking whether a package is installed.
        jsApiRegister.registerJsApiExecutor("vip.getNetworkInfo", GetNetworkInfoExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.copyCode", CopyCodeExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.operateClipboard", OperateClipboardExecutor.class);
        // The JavaScript name differs from the executor name here: "vip.onStartSmsCode" is handled
        // by ReadSmsExecutor.
        jsApiRegister.registerJsApiExecutor("vip.onStartSmsCode", ReadSmsExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.isPackageInstalled", AppInstalledExecutor.class);
        // Navigation names open an activity, open another app or go back.
        jsApiRegister.registerJsApiExecutor("vip.startActivity", OpenActivityExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.openApp", OpenAppExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.goBack", GoBackExecutor.class);
        jsApiRegister.registerJsApiExecutor("vip.getStartTime", GetStartTimeExecutor.class);
        // "vip.getCacheData" is served by GetPreloadInfoExecutor, so the page-side name and the
        // executor name do not match.
        jsApiRegister.registerJsApiExecutor("vip.getCacheData", GetPreloadInfoExecutor.class);
    }
}
