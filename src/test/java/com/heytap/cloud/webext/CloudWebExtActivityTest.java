package com.heytap.cloud.webext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.heytap.cloud.router.service.WebProvider;
import com.heytap.webview.extension.fragment.WebExtFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config4.ModuleConfigManager;
import cloud.fendarel.CloudRouter;
import standin.CloudServer;
import standin.StandInAccount;

/**
 * The web page opened through its route shows the server's page in the pooled WebView, and the page's
 * JS bridge answers a call of the uws agent's APIs.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudWebExtActivityTest {
    private Application app;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInAccount.signIn(app, "web@cloud.test");
        CloudRouter.init(app);
        // as AppInitManager sets the web part up
        CloudRouter.getInstance().getService(WebProvider.class).setup(app);
    }

    private CloudWebExtActivity open(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CloudRouter.getInstance().route("/web/CloudWebExtActivity")
                .withString("extra_url", url)
                .withBoolean("cloud_action_license", true)
                .navigateWith(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull("the route started a page", started);
        CloudWebExtActivity page = Robolectric.buildActivity(CloudWebExtActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theRouteOpensTheServersPage() {
        String url = server.baseUrl() + "/web/help.html";
        CloudWebExtActivity page = open(url);
        WebView webView = page.fragment.getWebView();
        assertTrue("the pool's web view", webView instanceof com.heytap.cloud.webext.widget.TimeoutCheckWebView);
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(url));
    }

    /** The page calls a JS API through the bridge and gets the answer its callback id names. */
    private JSONObject call(WebView webView, String method, String callbackId) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(WebExtFragment.BRIDGE_NAME);
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, method, "{}", callbackId);
        String key = "\"" + callbackId + "\",";
        JSONObject answer = null;
        for (int i = 0; i < 400 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains(key)) {
                answer = new JSONObject(js.substring(js.indexOf(key) + key.length(), js.lastIndexOf(")}")));
            } else {
                Thread.sleep(50);
            }
        }
        assertNotNull("the bridge answered", answer);
        return answer;
    }

    @Test
    public void theBridgeAnswersThePagesCalls() throws Exception {
        String url = server.baseUrl() + "/web/help.html";
        // The start's white-domain refresh ran before the stand-in server was up, and the sign-in's login
        // listener clears the lists on a worker thread: refresh until they stay (the app's web view client
        // checks each page it loads against them).
        for (int i = 0; i < 20; i++) {
            ModuleConfigManager.INSTANCE.resetCloudCache();
            Thread.sleep(200);
            if (ModuleConfigManager.INSTANCE.isModuleCacheEnabled(url)) {
                break;
            }
        }
        WebView webView = open(url).fragment.getWebView();
        JSONObject answer = call(webView, "vip.getNetworkInfo", "cb1");
        assertTrue(answer.toString(), answer.toString().contains("hasConnect"));
        assertEquals(answer.toString(), 0, answer.optInt("code", -1));
        // the cloud_common APIs that the web provider's setup registers (both registrars) answer the same page
        JSONObject state = call(webView, "cloud_common.getPageState", "cb2");
        assertTrue(state.toString(), state.toString().contains("\"state\":3"));
        JSONObject headers = call(webView, "cloud_common.getHeaderJson", "cb3");
        assertTrue(headers.toString(), headers.toString().contains("\"OCLOUD-PACKAGE-NAME\":\"com.heytap.cloud\""));
    }
}
