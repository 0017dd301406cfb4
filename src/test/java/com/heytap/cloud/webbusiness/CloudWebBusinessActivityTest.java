/*
 * Checks that the web page's router route opens CloudWebBusinessActivity and that its fragment's
 * WebView loads the requested page. The first test asks the page's web view client about two URLs,
 * then calls a JS API through the page bridge. The second asks for the page with a different
 * language value and reads back the URL the WebView loaded. Both tests sign in, init the router
 * and set up the web provider before routing. Both idle the main looper so posted work runs before
 * they read results.
 */
package com.heytap.cloud.webbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.heytap.cloud.router.service.WebProvider;
import com.heytap.cloud.webbusiness.activity.CloudWebBusinessActivity;
import com.heytap.cloud.webext.BaseWebExtFragment;
import com.heytap.webview.extension.fragment.WebExtFragment;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import standin.CloudServer;
import standin.StandInAccount;
import webview.client.CloudWebViewClient;

/**
 * The web page's route opens CloudWebBusinessActivity; its web view client checks each page against the
 * server's white domains as the WebView loads it: a page off them gets an empty answer, a page on them
 * loads and its JS API calls are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudWebBusinessActivityTest {

    /** The page calls a JS API through the bridge and gets the answer its callback id names. */
    private static JSONObject call(WebView webView, String method, String callbackId) throws Exception {
        // The fragment adds this object to the WebView under BRIDGE_NAME. Its invoke(method, args,
        // callbackId) is reached here by reflection, the same way the page's script reaches it
        // through the WebView.
        Object bridge = shadowOf(webView).getJavascriptInterface(WebExtFragment.BRIDGE_NAME);
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, method, "{}", callbackId);
        String key = "\"" + callbackId + "\",";
        // The answer may arrive after the call returns. Each round runs posted main-looper work
        // and checks the last evaluated script, for up to 400 rounds 50 ms apart, about 20
        // seconds.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains(key)) {
                // The JSON lies between the quoted callback id with its comma and the last ")}".
                // For a script ending in "cb1",{"code":0})} the key "cb1", is skipped and
                // {"code":0} is parsed.
                return new JSONObject(js.substring(js.indexOf(key) + key.length(), js.lastIndexOf(")}")));
            }
            Thread.sleep(50);
        }
        // No script naming the id within the rounds fails the test instead of returning null.
        throw new AssertionError("no answer to " + method);
    }

    @Test
    public void theRouteOpensThePageAndItsClientChecksTheWhiteDomains() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in gives the server whose base URL the page is built from, so the page falls on
        // that server's white domains.
        CloudServer server = StandInAccount.signIn(app, "business@cloud.test");
        CloudRouter.init(app);
        CloudRouter.getInstance().getService(WebProvider.class).setup(app);
        String url = server.baseUrl() + "/web/help.html";

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The route is named for CloudWebExtActivity, but the next line proves the activity it
        // starts is CloudWebBusinessActivity.
        CloudRouter.getInstance().route("/web/CloudWebExtActivity").withString("extra_url", url).navigateWith(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CloudWebBusinessActivity.class.getName(), started.getComponent().getClassName());
        // The started intent, with its extra_url, is what the page activity is built from, so it
        // sees the routed URL.
        CloudWebBusinessActivity page = Robolectric.buildActivity(CloudWebBusinessActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseWebExtFragment fragment = (BaseWebExtFragment) page.getSupportFragmentManager()
                .findFragmentByTag("/web/BaseWebExtFragment");
        WebView webView = fragment.getWebView();
        // startsWith rather than equals, since the loaded URL may carry more after the requested
        // one.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(url));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client instanceof CloudWebViewClient);

        // the WebView asks its client for each page it loads
        WebResourceResponse refused = client.shouldInterceptRequest(webView, "http://elsewhere.invalid/index.html");
        assertNotNull(refused);
        assertNull(refused.getData());
        WebResourceResponse allowed = client.shouldInterceptRequest(webView, url);
        // A white-domain page passes if the client returns null, letting the WebView load it
        // normally, or a response that has data.
        assertTrue(allowed == null || allowed.getData() != null);

        JSONObject answer = call(webView, "cloud_common.isLogin", "cb1");
        // A refused call's answer carries "fail", so its absence together with is_login shows the
        // page's API call was answered.
        assertFalse(answer.toString(), answer.toString().contains("fail"));
        assertTrue(answer.toString(), answer.toString().contains("is_login"));
    }

    /** A page asked for in another language is opened in the device's; only the OCLOUD-LANG value changes. */
    @Test
    public void aPageInAnotherLanguageOpensInTheDevicesLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "business@cloud.test");
        CloudRouter.init(app);
        CloudRouter.getInstance().getService(WebProvider.class).setup(app);
        // Read before routing, since the expected loaded URL is the requested one with only this
        // value in place of the asked-for language.
        String cur = Locale.getDefault().getLanguage();
        String page = server.baseUrl() + "/web/help.html?OCLOUD-LANG=";

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CloudRouter.getInstance().route("/web/CloudWebExtActivity")
                .withString("extra_url", page + ("he".equals(cur) ? "we" : "he")).navigateWith(caller);
        CloudWebBusinessActivity opened = Robolectric.buildActivity(CloudWebBusinessActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseWebExtFragment fragment = (BaseWebExtFragment) opened.getSupportFragmentManager()
                .findFragmentByTag("/web/BaseWebExtFragment");
        // Equality over the whole URL shows nothing but the OCLOUD-LANG value was rewritten.
        assertEquals(page + cur, shadowOf(fragment.getWebView()).getLastLoadedUrl());
    }
}
