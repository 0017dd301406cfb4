/*
 * Signs in, starts the router and the web provider, then opens OnlineServerWebActivity with a URL
 * on the server. It checks that the fragment's WebView loaded a URL beginning with that one. It
 * then calls the page's JavaScript bridge by reflection with a getPageState request and a callback
 * id, and polls the evaluated JavaScript until the answer appears, expecting state 3. Finally,
 * going back with no web history must finish the activity.
 */
package com.heytap.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.heytap.cloud.R;
import com.heytap.cloud.router.service.WebProvider;
import com.heytap.webview.extension.fragment.WebExtFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config4.ModuleConfigManager;
import cloud.fendarel.CloudRouter;
import standin.CloudServer;
import standin.StandInAccount;

/** The online service page shows the server's page in the pooled WebView, and the page's JS calls are answered. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServerWebActivityTest {

    @Test
    public void theOnlineServicePageLoadsAndAnswersThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "online@cloud.test");
        CloudRouter.init(app);
        // as AppInitManager sets the web part up
        CloudRouter.getInstance().getService(WebProvider.class).setup(app);
        String url = server.baseUrl() + "/web/service.html";
        ModuleConfigManager.INSTANCE.isModuleCacheValid(url);

        Intent intent = new Intent(app, OnlineServerWebActivity.class).putExtra("extra_url", url);
        assertNotNull("registered", app.getPackageManager().resolveActivity(intent, 0));
        OnlineServerWebActivity page = Robolectric.buildActivity(OnlineServerWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OnlineWebFragment fragment = (OnlineWebFragment) page.getSupportFragmentManager().findFragmentById(R.id.content_container);
        WebView webView = fragment.getWebView();
        // The check accepts any loaded URL that begins with the requested one; the failure message
        // shows the URL that was actually loaded.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(url));

        Object bridge = shadowOf(webView).getJavascriptInterface(WebExtFragment.BRIDGE_NAME);
        // The bridge's class is not visible at compile time. So invoke(String, String, String) is
        // found by reflection and made accessible, then called with the method name, the JSON
        // arguments and the callback id.
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "cloud_common.getPageState", "{}", "cb1");
        // The answering script holds the quoted callback id followed by a comma. The JSON is the
        // text after that and before the last ")}". For example, a script ending in
        // "cb1",{"state":3})} gives {"state":3}.
        String key = "\"cb1\",";
        JSONObject answer = null;
        // Runs at most 400 rounds, draining the looper each round and sleeping 50 ms only while no
        // matching script has been evaluated.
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
        assertTrue(answer.toString(), answer.toString().contains("\"state\":3"));

        // back without web history leaves the page
        fragment.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, page.isFinishing());
    }
}
