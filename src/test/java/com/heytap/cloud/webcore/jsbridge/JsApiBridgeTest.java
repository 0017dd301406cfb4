/*
 * Drives JS API calls through the page bridge of a WebExtActivity opened on a given URL. setUp
 * signs in, installs the account package, starts the account content providers, inits the account
 * manager and registers the isLogin executor. openPage runs the same white-domain check the app's
 * client uses, builds the activity and returns its fragment's WebView. call invokes the bridge and
 * waits for the evaluated answer script. The tests cover a refused page, an unknown API, the OTA
 * API with no screen to open, and a client dialog's outside touches and callback script.
 */
package com.heytap.cloud.webcore.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.heytap.cloud.account.CloudUCAccountSDKInitProvider;
import com.heytap.cloud.webbusiness.jsapi.account.IsLogin;
import com.heytap.cloud.webcore.jsapi.common.OpenOTAUpdate;
import com.heytap.cloud.webcore.jsapi.common.ShowClientDialog;
import com.heytap.usercenter.AccountCenterProvider;
import com.heytap.webview.extension.activity.WebExtActivity;
import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.oplus.accountsdk.service.common.util.AcPackageUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.manager.CloudAccountManager;
import app.config4.ModuleConfigManager;
import standin.CloudServer;
import standin.StandInAccount;

/**
 * A page in the framework's WebView calls JS APIs through the page bridge: a page off the server's
 * white domains is refused by the executor's check, and an unknown API is answered as not implemented.
 */
@RunWith(RobolectricTestRunner.class)
public class JsApiBridgeTest {
    /**
     * Set in setUp before each test and read by openPage and call.
     */
    private Application app;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Gives the server whose base URL serves the white-domain pages below.
        server = StandInAccount.signIn(app, "bridge@cloud.test");
        PackageInfo info = new PackageInfo();
        // The account package is installed with a version code and application info, so lookups of
        // it by the account SDK find a package.
        info.packageName = AcPackageUtil.ACCOUNT_PACKAGE;
        info.setLongVersionCode(80100);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = AcPackageUtil.ACCOUNT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Both account content providers are created and attached under their authorities, since
        // the account manager's init below may query them.
        Robolectric.setupContentProvider(CloudUCAccountSDKInitProvider.class, "com.heytap.cloud.ucaccountsdk.init");
        Robolectric.setupContentProvider(AccountCenterProvider.class, AccountCenterProvider.AUTHORITY);
        // The last argument is a supplier that always answers true.
        CloudAccountManager.getInstance().init(app, false, () -> true);
        // the line app.jsapi.JsApiRegistry registers this API with
        JsApiRegister.INSTANCE.registerJsApiExecutor("cloud_common.isLogin", IsLogin.class);
    }

    /**
     * Each call builds a new activity, so each page gets its own WebView and bridge.
     */
    private WebView openPage(String url) {
        // the app's web view client (CloudWebViewClient) checks each page it loads this way
        ModuleConfigManager.INSTANCE.isModuleCacheValid(url);
        // The page URL is handed to the activity as a Uri under the "$webext_uri" extra.
        Intent intent = new Intent(app, WebExtActivity.class).putExtra("$webext_uri", Uri.parse(url));
        WebExtActivity activity = Robolectric.buildActivity(WebExtActivity.class, intent).setup().get();
        // The activity adds its WebExtFragment under the "webext_fragment" tag.
        WebExtFragment fragment = (WebExtFragment) activity.getSupportFragmentManager().findFragmentByTag("webext_fragment");
        return fragment.getWebView(WebView.class);
    }

    /**
     * Callback ids cb1, cb2 and so on stay distinct within a test, so an earlier answer can't be
     * taken for a later one.
     */
    private int calls;

    /** Calls the page bridge as the page's script does and waits for the answer it evaluates. */
    private JSONObject call(WebView webView, String name, String args) throws Exception {
        String id = "cb" + (++calls);
        Object bridge = shadowOf(webView).getJavascriptInterface(WebExtFragment.BRIDGE_NAME);
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        // Without this, invoke would be refused if the bridge's class is not public.
        invoke.setAccessible(true); // the WebView reaches the bridge's @JavascriptInterface methods from native code
        invoke.invoke(bridge, name, args, id);
        // Up to 200 rounds 20 ms apart, running posted main-looper work each time, before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains("\"" + id + "\",")) {
                // The added 3 covers the two quotes and the comma around the id. For "cb2" that is
                // 3 + 3 = 6, the length of "cb2", with its quotes and comma.
                String json = js.substring(js.indexOf("\"" + id + "\",") + id.length() + 3, js.lastIndexOf(")}"));
                return new JSONObject(json);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer to " + name);
    }

    @Test
    public void pagesOffTheWhiteDomainsAndUnknownApisAreRefused() throws Exception {
        // A host outside the server's domains: the executor check refuses even a registered API
        // there.
        JSONObject refused = call(openPage("http://elsewhere.invalid/index.html"), "cloud_common.isLogin", "{}");
        assertTrue(refused.toString().contains("checkUrlInJsApiWhiteDomains fail"));
        // An API name that nothing registered, asked from a page on the server's domain.
        JSONObject unknown = call(openPage(server.baseUrl() + "/web/index.html"), "cloud_common.noSuchApi", "{}");
        assertFalse(unknown.toString().contains("is_login"));
        // The unknown call must return exactly the not-implemented response, not just some
        // failure.
        assertEquals(unknown.toString(), com.heytap.webview.extension.protocol.JsApiResponse.NOT_IMPLEMENT.toJSONObject().toString());
    }

    @Test
    public void openOTAUpdateAnswersWhenNoUpdateScreenExists() throws Exception {
        // Registered only in this test, as isLogin is in setUp.
        JsApiRegister.INSTANCE.registerJsApiExecutor("cloud_common.openOTAUpdate", OpenOTAUpdate.class);
        JSONObject answer = call(openPage(server.baseUrl() + "/web/index.html"), "cloud_common.openOTAUpdate", "{}");
        // Robolectric resolves no activity for the OTA screen, so the API answers with this
        // message rather than opening one.
        assertTrue(answer.toString().contains("can not find support activity"));
    }

    @Test
    public void clientDialogKeepsOutsideTouchesAndRunsScriptsWithPercentSigns() throws Exception {
        JsApiRegister.INSTANCE.registerJsApiExecutor("cloud_common.showClientDialog", ShowClientDialog.class);
        WebView webView = openPage(server.baseUrl() + "/web/index.html");
        // The arguments disable cancel on outside touch and give a positive callback holding
        // @ParamStr and a literal percent sign.
        call(webView, "cloud_common.showClientDialog", "{\"DialogId\":\"7\",\"Title\":\"Delete\","
                + "\"PositiveButtonText\":\"OK\",\"NegativeButtonText\":\"Cancel\",\"CanceledOnTouchOutside\":false,"
                + "\"PositiveButtonJSCallBack\":\"javascript:onOk(@ParamStr, '100%')\"}");
        // The page's dialog by its button; the app's own dialogs (its agreement) may show after it.
        AlertDialog dialog = null;
        // Other dialogs can be shown too, so the page's dialog is picked as the AlertDialog whose
        // positive button reads OK. The last such match wins.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            android.widget.Button ok = shown instanceof AlertDialog ? ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE) : null;
            if (ok != null && "OK".contentEquals(ok.getText())) {
                dialog = (AlertDialog) shown;
            }
        }
        // An ACTION_OUTSIDE touch at -50, -50 lies off the dialog. With CanceledOnTouchOutside
        // false it must stay showing.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -50f, -50f, 0));
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // @ParamStr becomes the quoted DialogId '7' while '100%' stays as written, so the percent
        // sign is not treated as a format directive.
        assertEquals("javascript:onOk('7', '100%')", shadowOf(webView).getLastLoadedUrl());
    }
}
