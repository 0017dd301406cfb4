/*
 * Registers thirty web JS API names with the shared JsApiRegister, pairing each namespaced name
 * with an executor class. registerAll is the only entry point and spreads the names over four
 * namespaces: vip, cloud_velnelin, cloud_family_space and cloud_common. The name string, not the
 * Java package or class name, decides how an API is addressed, so several executors from account,
 * market and webext packages all sit under cloud_common.
 */
package app.jsapi;

import com.heytap.cloud.webbusiness.jsapi.account.AccountVerify;
import com.heytap.cloud.webbusiness.jsapi.account.GetToken;
import com.heytap.cloud.webbusiness.jsapi.account.IsLogin;
import com.heytap.cloud.webbusiness.jsapi.account.SignToken;
import com.heytap.cloud.webbusiness.jsapi.account.StartLogin;
import com.heytap.cloud.webbusiness.jsapi.account.VipGetToken;
import com.heytap.cloud.webbusiness.jsapi.common.CheckCloudShortcutCreated;
import com.heytap.cloud.webbusiness.jsapi.common.GetFromBootGuideJsb;
import com.heytap.cloud.webbusiness.jsapi.common.GetHeaderJson;
import com.heytap.cloud.webbusiness.jsapi.common.GetSwitchState;
import com.heytap.cloud.webext.js.cloudcommon.GetVisitSessionExecutor;
import com.heytap.cloud.webext.js.cloudcommon.GetPeldaVanStatus;
import com.heytap.cloud.webext.js.cloudcommon.GetTargetPeldaVanStatus;
import com.heytap.cloud.webext.js.cloudcommon.SetAllPeldaVanStatus;
import com.heytap.cloud.webext.js.cloudcommon.SetTargetPeldaVanStatus;
import com.heytap.cloud.webbusiness.jsapi.common.GetWebHeaderJson;
import com.heytap.cloud.webbusiness.jsapi.common.OpenPeldaVanGuideDialog;
import com.heytap.cloud.webbusiness.jsapi.common.ShowCloudShortcutDialog;
import com.heytap.cloud.webbusiness.jsapi.common.StartSyncDownload;
import com.heytap.cloud.webbusiness.jsapi.common.StudentCertification;
import com.heytap.cloud.webbusiness.jsapi.family.StartFamilyManageActivity;
import com.heytap.cloud.webbusiness.jsapi.market.GetPackageInfo;
import com.heytap.cloud.webbusiness.jsapi.market.IsPackageInstalled;
import com.heytap.cloud.webbusiness.jsapi.market.OpenPackage;
import com.heytap.cloud.webbusiness.jsapi.market.PatchIsPackageInstalled;
import com.heytap.cloud.webbusiness.jsapi.market.SyncPackageStatus;
import com.heytap.cloud.webbusiness.jsapi.pay.GetCloudPayVersion;
import com.heytap.cloud.webbusiness.jsapi.pay.GetPayChannel;
import com.heytap.cloud.webbusiness.jsapi.pay.Pay;
import com.heytap.cloud.webbusiness.jsapi.pay.PayPreOrder;
import com.heytap.webview.extension.jsapi.JsApiRegister;

/**
 * Holds no state; all work happens in the static registerAll.
 */
public final class JsApiRegistry {

    public static final void registerAll() {
        // All thirty calls go to the register's shared INSTANCE; classes rather than instances are
        // passed, so no executor object is created here.
        JsApiRegister register = JsApiRegister.INSTANCE;
        // Session info sits under the vip namespace, and its executor comes from the webext
        // package rather than webbusiness.
        register.registerJsApiExecutor("vip.getVisitSessionInfo", GetVisitSessionExecutor.class);
        // The cloud_velnelin names cover the pay version, the pay channel, payment and pre-order.
        register.registerJsApiExecutor("cloud_velnelin.getCloudPayVersion", GetCloudPayVersion.class);
        register.registerJsApiExecutor("cloud_velnelin.getPayChannel", GetPayChannel.class);
        register.registerJsApiExecutor("cloud_velnelin.pay", Pay.class);
        register.registerJsApiExecutor("cloud_velnelin.payPreOrder", PayPreOrder.class);
        // The family namespace has this single entry.
        register.registerJsApiExecutor("cloud_family_space.startFamilyManageActivity", StartFamilyManageActivity.class);
        // The five market-package executors are exposed under cloud_common, not a market
        // namespace, so the name does not follow the Java package.
        register.registerJsApiExecutor("cloud_common.getPackageInfo", GetPackageInfo.class);
        register.registerJsApiExecutor("cloud_common.isPackageInstalled", IsPackageInstalled.class);
        register.registerJsApiExecutor("cloud_common.openPackage", OpenPackage.class);
        register.registerJsApiExecutor("cloud_common.patchIsPackageInstalled", PatchIsPackageInstalled.class);
        register.registerJsApiExecutor("cloud_common.syncPackageStatus", SyncPackageStatus.class);
        register.registerJsApiExecutor("cloud_common.checkCloudShortcutCreated", CheckCloudShortcutCreated.class);
        // The registered name drops the class's Jsb suffix; only the string is used as the key.
        register.registerJsApiExecutor("cloud_common.getFromBootGuide", GetFromBootGuideJsb.class);
        register.registerJsApiExecutor("cloud_common.getHeaderJson", GetHeaderJson.class);
        register.registerJsApiExecutor("cloud_common.getSwitchState", GetSwitchState.class);
        // These four PeldaVan status calls use webext executors while keeping the cloud_common
        // prefix.
        register.registerJsApiExecutor("cloud_common.getPeldaVanStatus", GetPeldaVanStatus.class);
        register.registerJsApiExecutor("cloud_common.getTargetPeldaVanStatus", GetTargetPeldaVanStatus.class);
        register.registerJsApiExecutor("cloud_common.setAllPeldaVanStatus", SetAllPeldaVanStatus.class);
        register.registerJsApiExecutor("cloud_common.setTargetPeldaVanStatus", SetTargetPeldaVanStatus.class);
        register.registerJsApiExecutor("cloud_common.getWebHeaderJson", GetWebHeaderJson.class);
        register.registerJsApiExecutor("cloud_common.openPeldaVanGuideDialog", OpenPeldaVanGuideDialog.class);
        register.registerJsApiExecutor("cloud_common.showCloudShortcutDialog", ShowCloudShortcutDialog.class);
        register.registerJsApiExecutor("cloud_common.startSyncDownload", StartSyncDownload.class);
        register.registerJsApiExecutor("cloud_common.studentCertification", StudentCertification.class);
        // Account executors are registered under cloud_common too.
        register.registerJsApiExecutor("cloud_common.accountVerify", AccountVerify.class);
        // cloud_common.getToken maps to GetToken, while vip.getToken at the end maps to the
        // separate VipGetToken; only the namespace prefix tells them apart.
        register.registerJsApiExecutor("cloud_common.getToken", GetToken.class);
        register.registerJsApiExecutor("cloud_common.isLogin", IsLogin.class);
        register.registerJsApiExecutor("cloud_common.signToken", SignToken.class);
        register.registerJsApiExecutor("cloud_common.startLogin", StartLogin.class);
        // Adding an API means one more call here with its name string and executor class.
        register.registerJsApiExecutor("vip.getToken", VipGetToken.class);
    }
}
