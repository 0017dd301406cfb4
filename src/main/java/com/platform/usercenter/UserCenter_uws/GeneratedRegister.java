/*
 * Registers JavaScript API names, each with the vip. prefix, on the shared JsApiRegister instance,
 * pairing each name with the executor class that handles it. Only class references are passed
 * here, not instances. These pairings exist in the register only after init has run, so it has to
 * be called before a page uses any of these names.
 */
package com.platform.usercenter.UserCenter_uws;

import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.heytap.fennevex.executor.account.GetTokenExecutor;
import com.heytap.fennevex.executor.account.IsLoginExecutor;
import com.heytap.fennevex.executor.account.ShowLoginExecutor;
import com.heytap.fennevex.executor.android_basic.AppInstalledExecutor;
import com.heytap.webpro.executor.android_basic.CopyCodeExecutor;
import com.heytap.webpro.executor.android_basic.GetNetworkInfoExecutor;
import com.heytap.fennevex.executor.UwsJsApis.MakeToastExecutor;
import com.heytap.fennevex.executor.UwsJsApis.ManagePermissionExecutor;
import com.heytap.webpro.executor.android_basic.OperateClipboardExecutor;
import com.heytap.webpro.executor.android_basic.ReadSmsExecutor;
import com.heytap.fennevex.executor.UwsJsApis.UwsOperateSpExecutor;
import com.heytap.fennevex.executor.UwsJsApis.GetClientContextExecutor;
import com.heytap.fennevex.executor.UwsJsApis.GetHeaderJsonExecutor;
import com.heytap.webpro.executor.jump.GoBackExecutor;
import com.heytap.fennevex.executor.UwsJsApis.LaunchActivityExecutor;
import com.heytap.webpro.executor.jump.OpenActivityExecutor;
import com.heytap.webpro.executor.jump.OpenAppExecutor;
import com.platform.usercenter.uws.executor.jump.OpenOapsUrlExecutor;
import com.platform.usercenter.uws.executor.other.GetVisibleInfoExecutor;
import com.platform.usercenter.uws.executor.other.RecoveryExecutor;
import com.heytap.fennevex.executor.UwsJsApis.PrintLogExecutor;
import com.heytap.fennevex.executor.UwsJsApis.StatisticsExecutor;

/**
 * Holds no state and only a static method; calling init again repeats the same registrations.
 */
public final class GeneratedRegister {
    /**
     * Makes twenty-three registration calls in a fixed order, one name and one class per call.
     */
    public static final void init() {
        {
            // The inner block limits the register local to these calls.
            JsApiRegister register = JsApiRegister.INSTANCE;
            // Account entries: login state, the login prompt and the token, all handled by classes
            // from the account executor package.
            register.registerJsApiExecutor("vip.isLogin", IsLoginExecutor.class);
            register.registerJsApiExecutor("vip.showLogin", ShowLoginExecutor.class);
            register.registerJsApiExecutor("vip.getToken", GetTokenExecutor.class);
            // Entries for statistics, log printing, visibility info, recovery and client context
            // or header data.
            register.registerJsApiExecutor("vip.statisticsDCS", StatisticsExecutor.class);
            register.registerJsApiExecutor("vip.printLog", PrintLogExecutor.class);
            register.registerJsApiExecutor("vip.getVisibleInfo", GetVisibleInfoExecutor.class);
            register.registerJsApiExecutor("vip.recover", RecoveryExecutor.class);
            register.registerJsApiExecutor("vip.getClientContext", GetClientContextExecutor.class);
            register.registerJsApiExecutor("vip.getHeaderJson", GetHeaderJsonExecutor.class);
            // Device and app entries: network info, SMS code reading, installed-package checks,
            // permissions, clipboard, preference access, code copying and toasts.
            register.registerJsApiExecutor("vip.getNetworkInfo", GetNetworkInfoExecutor.class);
            register.registerJsApiExecutor("vip.onStartSmsCode", ReadSmsExecutor.class);
            register.registerJsApiExecutor("vip.isPackageInstalled", AppInstalledExecutor.class);
            register.registerJsApiExecutor("vip.managePermission", ManagePermissionExecutor.class);
            register.registerJsApiExecutor("vip.operateClipboard", OperateClipboardExecutor.class);
            register.registerJsApiExecutor("vip.operateSp", UwsOperateSpExecutor.class);
            register.registerJsApiExecutor("vip.copyCode", CopyCodeExecutor.class);
            register.registerJsApiExecutor("vip.makeToast", MakeToastExecutor.class);
            register.registerJsApiExecutor("vip.operateSp", UwsOperateSpExecutor.class);
            // Navigation entries: starting and launching activities, going back, opening apps and
            // opening OAPS URLs.
            register.registerJsApiExecutor("vip.startActivity", OpenActivityExecutor.class);
            register.registerJsApiExecutor("vip.goBack", GoBackExecutor.class);
            register.registerJsApiExecutor("vip.openApp", OpenAppExecutor.class);
            register.registerJsApiExecutor("vip.openOapsUrl", OpenOapsUrlExecutor.class);
            register.registerJsApiExecutor("vip.launchActivity", LaunchActivityExecutor.class);
        }
    }
}
