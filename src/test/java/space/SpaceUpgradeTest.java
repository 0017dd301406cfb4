package space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.client.platform.opensdk.pay.PayTask;
import com.heytap.cloud.R;
import com.heytap.cloud.dalrania.ManageDalraNiaActivity;
import com.heytap.cloud.pay.CloudPayResult;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.webview.extension.activity.WebExtActivity;
import com.heytap.webview.extension.fragment.WebExtFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.CloudServer;
import standin.SpaceHandlers;
import standin.StandInAccount;

/**
 * Upgrade on the space page opens the pay page that the pay config names; its bridge pay call reaches the billing
 * stand-in, which answers unpaid. Its own class: the pay manager registers its result receiver once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceUpgradeTest {

    @Test
    public void upgradeOpensThePayPageWhosePayCallIsAnsweredUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "space-upgrade");
        ManageDalraNiaActivity screen = ManageSpaceScreenTest.openSpaceHome(app, "CloudApp");
        screen.findViewById(R.id.main_button).performClick();
        Intent opened = null;
        for (int i = 0; i < 400 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals("Upgrade opens the web page", WebExtActivity.class.getName(), opened.getComponent().getClassName());
        WebExtActivity page = Robolectric.buildActivity(WebExtActivity.class, opened).setup().get();
        WebView webView = ((WebExtFragment) page.getSupportFragmentManager().findFragmentByTag("webext_fragment"))
                .getWebView(WebView.class);
        String url = server.baseUrl() + "/pay/upgrade.html";
        assertEquals("the page the pay config names", url, shadowOf(webView).getLastLoadedUrl());

        // Loading the page, the WebView asks its client (which checks the white domains), then fetches it. It runs
        // no script here, so the test makes the bridge call that the page's button makes.
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, url));
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher call = Pattern.compile("JsApiBridge\\.invoke\\('([^']*)', '([^']*)', '([^']*)'\\)").matcher(html);
        assertTrue(html, call.find());
        List<CloudPayResult> results = new CopyOnWriteArrayList<>();
        CloudPayManager.INSTANCE.addOnPayResultListener(results::add, null, null, page);
        Object bridge = shadowOf(webView).getJavascriptInterface(WebExtFragment.BRIDGE_NAME);
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true); // the WebView reaches the bridge's @JavascriptInterface methods from native code
        invoke.invoke(bridge, call.group(1), call.group(2), call.group(3));
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"pay\",{\"code\":0"));
        assertEquals(1, results.size());
        assertEquals(PayTask.CODE_UNPAID, results.get(0).getErrCode());
        assertFalse("the order stays unpaid", SpaceHandlers.isPaid(new JSONObject(call.group(2)).getString("order")));
    }
}
