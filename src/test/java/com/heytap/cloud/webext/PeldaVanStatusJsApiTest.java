/*
 * Routes to CloudWebExtActivity on the server's help page and drives the cloud switch JS APIs
 * through its bridge. It sets two named switches, reads two back, turns every switch off and reads
 * the full status. The white-domain lists are refreshed before routing until they accept the help
 * page, since bridge calls from a page off them are refused. SwitchManager is read directly after
 * each set, so the page's answers and the switch state are checked against each other.
 */
package com.heytap.cloud.webext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.config4.ModuleConfigManager;
import com.heytap.cloud.router.service.WebProvider;
import com.heytap.webview.extension.fragment.WebExtFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import peldavan.SwitchManager;
import standin.CloudServer;
import standin.StandInAccount;

/** A page sets a module's cloud switch through the JS bridge, the switch changes, and the page reads it back. */
@RunWith(RobolectricTestRunner.class)
public class PeldaVanStatusJsApiTest {

    /**
     * Same bridge round trip as the other web tests, with the args JSON passed through. The answer
     * is the JSON after the quoted callback id and its comma, up to the last ")}".
     */
    private JSONObject call(WebView webView, String method, String args, String callbackId) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(WebExtFragment.BRIDGE_NAME);
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, method, args, callbackId);
        String key = "\"" + callbackId + "\",";
        // Up to 400 rounds 50 ms apart, about 20 seconds, running posted main-looper work each
        // round.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains(key)) {
                return new JSONObject(js.substring(js.indexOf(key) + key.length(), js.lastIndexOf(")}")));
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the bridge did not answer " + method);
    }

    @Test
    public void thePageSetsAndReadsAModulesSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "switch@cloud.test");
        // The start's white-domain refresh (AppInitManager) ran before the stand-in server was up, and
        // the sign-in's login listener clears the lists on a worker thread: refresh until they stay.
        String helpPage = server.baseUrl() + "/web/help.html";
        // Up to 20 tries 200 ms apart, about 4 seconds. The loop ends early once the help page
        // counts as enabled, and otherwise goes on to route anyway.
        for (int i = 0; i < 20; i++) {
            ModuleConfigManager.INSTANCE.resetCloudCache();
            Thread.sleep(200);
            if (ModuleConfigManager.INSTANCE.isModuleCacheEnabled(helpPage)) {
                break;
            }
        }
        // Router and web provider are set up only after the lists settle, so the page's client
        // checks against the refreshed lists.
        CloudRouter.init(app);
        CloudRouter.getInstance().getService(WebProvider.class).setup(app);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CloudRouter.getInstance().route("/web/CloudWebExtActivity")
                .withString("extra_url", helpPage)
                .withBoolean("cloud_action_license", true)
                .navigateWith(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        CloudWebExtActivity page = Robolectric.buildActivity(CloudWebExtActivity.class, started).setup().get();
        // Runs the page's posted setup so the fragment and its WebView exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.fragment.getWebView();
        String contactKey = "cloud_dalvetec_switch_37f0555bc015ecb9";
        // The switch must start off, so the later true reading can only come from the page's call.
        assertFalse(SwitchManager.getInstance().isSwitchOpen(contactKey));

        // One known name and one unknown name go in a single call. Each gets its own entry in the
        // answer.
        JSONObject set = call(webView, "cloud_common.setTargetPeldaVanStatus",
                "{\"switch_status\":[{\"name\":\"contact\",\"state\":1},{\"name\":\"nothing\",\"state\":1}]}", "cb1");
        assertTrue(set.toString(), set.toString().contains("{\"name\":\"contact\",\"state\":1}"));
        // The unknown name comes back with state -3 while the known one is set, so one bad name
        // does not fail the whole call.
        assertTrue(set.toString(), set.toString().contains("{\"name\":\"nothing\",\"state\":-3}"));
        assertTrue("the contact switch is on", SwitchManager.getInstance().isSwitchOpen(contactKey));

        JSONObject get = call(webView, "cloud_common.getTargetPeldaVanStatus",
                "{\"switch_list\":[\"contact\",\"calendar\"]}", "cb2");
        assertTrue(get.toString(), get.toString().contains("{\"name\":\"contact\",\"state\":1}"));
        // A switch never set reads state 0, the same as an off switch in the getPeldaVanStatus
        // answer below.
        assertTrue(get.toString(), get.toString().contains("{\"name\":\"calendar\",\"state\":0}"));

        call(webView, "cloud_common.setAllPeldaVanStatus", "{\"switch_status\":false}", "cb3");
        // false for switch_status turns all switches off, so the contact switch set above reads
        // off again.
        assertFalse("every switch is off", SwitchManager.getInstance().isSwitchOpen(contactKey));
        JSONObject all = call(webView, "cloud_common.getPeldaVanStatus", "{}", "cb4");
        // The full status reports switches as name-to-number pairs rather than the name and state
        // objects used above.
        assertTrue(all.toString(), all.toString().contains("\"contact\":0"));
    }
}
